package com.belvetec.ang.api.model

/** Login answer: the user and a new access token. */
data class LoginModel(val user: UserModel = UserModel(), val accessToken: String = "")
