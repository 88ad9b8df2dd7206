package affiliations

import com.google.gson.Gson
import com.tencent.mmkv.MMKV

/**
 * Per-server ping records, stored as JSON under the server's guid in MMKV "SERVER_AFF".
 */
object ServerAffiliations {
    private val gson = Gson()

    @JvmStatic
    fun getAffiliation(guid: String): ServerAffiliationInfo? {
        val json = MMKV.mmkvWithID("SERVER_AFF", MMKV.MULTI_PROCESS_MODE).decodeString(guid)
        if (json.isNullOrBlank()) return null
        return gson.fromJson(json, ServerAffiliationInfo::class.java)
    }
}

/**
 * testDelayMillis: the last measured delay; negative when the test failed, 0 when not tested.
 */
class ServerAffiliationInfo(var testDelayMillis: Long = 0L) {
    val testDelayString: String
        get() = if (testDelayMillis > 0L) "${testDelayMillis}ms" else ""

    /** Lowers the delay shown by this record by 1 ms; the stored record is left as it is. */
    fun decreaseTestDelay() {
        if (testDelayMillis > 1L) testDelayMillis--
    }
}
