package com.belvetec.ang.api.model

/** The logged-in user; type 2 keeps the issued token. */
data class UserModel(val type: Int = 0)
