package com.belvetec.ang.dto

/**
 * A row of the server list: 0 unlock row (the premium title), 1 free server row, 2 free title row,
 * 3 premium server row.
 */
data class ServersCacheType(val type: Int, val server: ServersCache? = null)
