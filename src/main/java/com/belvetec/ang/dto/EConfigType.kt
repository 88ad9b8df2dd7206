/*
 * Server config kinds, each with a stored number and URL scheme prefix.
 */
package com.belvetec.ang.dto

enum class EConfigType(val value: Int, val protocolScheme: String) {
    VMESS(1, "vmess://"),
    CUSTOM(2, "")
}
