package com.belvetec.ang.ui

import androidx.appcompat.app.AppCompatActivity

/** The AppCompat base of the app's screens that AppState.Access and the dialog listeners take. */
abstract class BaseActivity : AppCompatActivity()
