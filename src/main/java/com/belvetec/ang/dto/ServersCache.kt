/*
 * Pairs a stored server config with the guid that keys it.
 */
package com.belvetec.ang.dto

data class ServersCache(val guid: String, val config: ServerConfig)
