package com.belvetec.ang.api

import app.ads.AppState
import com.belvetec.ang.api.model.AdsModel
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** The backend's house ads: the list, and a report per view and per click. */
interface AdsInterface {
    @GET("ads")
    suspend fun getAds(): Response<List<AdsModel>>

    @POST("ads/{id}/view")
    suspend fun updateView(@Path("id") adsId: Int): Response<ResponseBody>

    @POST("ads/{id}/click")
    suspend fun updateClick(@Path("id") adsId: Int): Response<ResponseBody>

    companion object {
        fun create(): AdsInterface = backend(AppState.httpClient)
    }
}
