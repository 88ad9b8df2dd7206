package com.belvetec.ang.dto

/**
 * The legacy (v1) "ang_config" preference, read with Gson.
 */
data class AngConfig(var index: Int, var vmess: ArrayList<VmessBean>) {
    data class VmessBean(
        var guid: String = "",
        var address: String = "",
        var port: Int = 443,
        var id: String = "",
        var remarks: String = "",
        var configType: Int = 1
    )
}
