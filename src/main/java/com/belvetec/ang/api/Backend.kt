package com.belvetec.ang.api

import app.ads.AppState
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** A Retrofit client of the backend at AppState.Access.getHost(), over the given OkHttp client. */
internal inline fun <reified T> backend(client: OkHttpClient): T = Retrofit.Builder()
    .baseUrl(AppState.Access.getHost())
    .client(client)
    .addConverterFactory(GsonConverterFactory.create())
    .build()
    .create(T::class.java)
