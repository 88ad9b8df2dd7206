package com.belvetec.ang.dto

/**
 * One stored server. vpn_type 2 is a premium server that needs reward access; vpn_id -1 means the
 * server is not reported to the backend; fullConfig holds the V2Ray JSON of a CUSTOM config.
 */
data class ServerConfig(
    var configType: EConfigType = EConfigType.VMESS,
    var remarks: String = "",
    var address: String = "",
    var port: Int = 443,
    var id: String = "",
    var vpn_type: Int = 1,
    var vpn_id: Long = -1L,
    var fullConfig: String? = null
)
