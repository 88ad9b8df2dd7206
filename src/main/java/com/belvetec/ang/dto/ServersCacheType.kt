package com.belvetec.ang.dto

/**
 * A row of the server list: 0 unlock row, 1 free server row, 2 free title row, 3 premium server
 * row, 4 premium title row.
 */
data class ServersCacheType(val type: Int, val server: ServersCache? = null)
