/*
 * Declares the backend's connection-report endpoint as a Retrofit suspend call, built over
 * AppState.httpClient by the shared backend helper.
 */
package com.belvetec.ang.api

import app.ads.AppState
import com.belvetec.ang.api.model.LogModel
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** The report of a made connection. */
interface LogInterface {
    @POST("log/connected")
    suspend fun connectedNew(@Body log: LogModel): Response<ResponseBody>

    companion object {
        fun create(): LogInterface = backend(AppState.httpClient)
    }
}
