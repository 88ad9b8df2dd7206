package com.belvetec.ang.api

import app.ads.AppState
import com.belvetec.ang.api.model.LoginModel
import com.belvetec.ang.api.model.SafetyNetVM
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/** Login with an integrity token; the app's key travels in a header. */
interface LoginInterface {
    @POST("login")
    suspend fun login(@Body body: SafetyNetVM, @Header("key") key: String): Response<LoginModel>

    companion object {
        fun create(): LoginInterface = backend(AppState.timeoutClient)
    }
}
