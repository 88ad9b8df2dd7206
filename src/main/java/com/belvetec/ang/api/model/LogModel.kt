package com.belvetec.ang.api.model

/** One connection report. */
data class LogModel(
    val vpnId: Long,
    val appVersion: String,
    val osRelease: String,
    val brand: String,
    val model: String,
    val token: String
)
