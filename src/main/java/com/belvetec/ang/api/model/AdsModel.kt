package com.belvetec.ang.api.model

/** A house ad; linkType is one of insta, telegram, whatsapp, gplay, bazaar, or a web link. */
data class AdsModel(
    val id: Int = 0,
    val title: String = "",
    val content: String = "",
    val picLink: String = "",
    val linkType: String = "",
    val link: String = "",
    val clickText: String = "",
    val rtl: Boolean = false,
    val version: Int = 0
)
