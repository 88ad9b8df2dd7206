package com.belvetec.ang.api.model

/** Login request body: the Play Integrity token. */
data class SafetyNetVM(val targetToken: String = "")
