package com.belvetec.ang.api.model

/** A reported server's country and flag; id matches ServerConfig.vpn_id. */
data class VPNModel(val id: Long = -1L, val country: String = "", val flagUrl: String = "")
