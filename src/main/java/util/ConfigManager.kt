package util

import android.util.Base64
import com.belvetec.ang.dto.EConfigType
import com.belvetec.ang.dto.ServerConfig
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tencent.mmkv.MMKV
import java.util.UUID

/**
 * Server storage in MMKV: ID_MAIN holds the selected guid and the list of guids, ID_SERVER_CONFIG
 * holds each server as JSON under its guid. Also makes and reads vmess:// share links.
 */
object ConfigManager {
    const val ID_MAIN = "MAIN"
    const val ID_SERVER_CONFIG = "SERVER_CONFIG"
    const val ID_SETTING = "SETTING"
    private const val KEY_SELECTED_SERVER = "SELECTED_SERVER"
    private const val KEY_ANG_CONFIGS = "ANG_CONFIGS"

    private val gson = Gson()

    private fun storage(id: String) = MMKV.mmkvWithID(id, MMKV.MULTI_PROCESS_MODE)

    @JvmStatic
    fun decodeServerList(): MutableList<String> {
        val json = storage(ID_MAIN).decodeString(KEY_ANG_CONFIGS)
        if (json.isNullOrBlank()) return mutableListOf()
        return gson.fromJson(json, Array<String>::class.java).toMutableList()
    }

    @JvmStatic
    fun decodeServerConfig(guid: String): ServerConfig? {
        if (guid.isBlank()) return null
        val json = storage(ID_SERVER_CONFIG).decodeString(guid)
        if (json.isNullOrBlank()) return null
        return gson.fromJson(json, ServerConfig::class.java)
    }

    /**
     * Stores the config under guid, or under a new guid when it is blank, and returns the guid.
     * The first stored server becomes the selected one.
     */
    @JvmStatic
    fun encodeServerConfig(guid: String, config: ServerConfig): String {
        val key = guid.ifBlank { UUID.randomUUID().toString().replace("-", "") }
        storage(ID_SERVER_CONFIG).encode(key, gson.toJson(config))
        val list = decodeServerList()
        if (!list.contains(key)) {
            list.add(key)
            storage(ID_MAIN).encode(KEY_ANG_CONFIGS, gson.toJson(list))
        }
        if (storage(ID_MAIN).decodeString(KEY_SELECTED_SERVER).isNullOrBlank()) {
            storage(ID_MAIN).encode(KEY_SELECTED_SERVER, key)
        }
        return key
    }

    @JvmStatic
    fun removeServerConfig(guid: String) {
        if (guid.isBlank()) return
        val main = storage(ID_MAIN)
        if (main.decodeString(KEY_SELECTED_SERVER) == guid) main.removeValueForKey(KEY_SELECTED_SERVER)
        val list = decodeServerList()
        list.remove(guid)
        main.encode(KEY_ANG_CONFIGS, gson.toJson(list))
        storage(ID_SERVER_CONFIG).removeValueForKey(guid)
    }

    /**
     * The vmess:// link of a server, or "" for a CUSTOM or missing one.
     */
    @JvmStatic
    fun shareConfig(guid: String): String {
        val config = decodeServerConfig(guid) ?: return ""
        if (config.configType != EConfigType.VMESS) return ""
        val json = gson.toJson(
            linkedMapOf(
                "v" to "2", "ps" to config.remarks, "add" to config.address,
                "port" to config.port.toString(), "id" to config.id, "aid" to "0",
                "net" to "tcp", "type" to "none", "tls" to ""
            )
        )
        return config.configType.protocolScheme +
            Base64.encodeToString(json.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    }

    /**
     * Stores each vmess:// line of text, or the whole text as a CUSTOM config when it is a V2Ray
     * JSON with "outbounds". Returns how many servers were stored.
     */
    @JvmStatic
    fun importConfig(text: String): Int {
        val content = text.trim()
        if (content.startsWith("{")) {
            return try {
                val json = gson.fromJson(content, JsonObject::class.java)
                if (!json.has("outbounds")) return 0
                val remarks = json.get("remarks")?.asString ?: ""
                encodeServerConfig("", ServerConfig(EConfigType.CUSTOM, remarks, fullConfig = content))
                1
            } catch (e: Exception) {
                0
            }
        }
        var count = 0
        val scheme = EConfigType.VMESS.protocolScheme
        for (line in content.lines().map { it.trim() }.filter { it.startsWith(scheme) }) {
            try {
                val decoded = String(Base64.decode(line.substring(scheme.length), Base64.DEFAULT), Charsets.UTF_8)
                val json = gson.fromJson(decoded, JsonObject::class.java)
                val config = ServerConfig(
                    remarks = json.get("ps")?.asString ?: "",
                    address = json.get("add").asString,
                    port = json.get("port").asInt,
                    id = json.get("id").asString
                )
                encodeServerConfig("", config)
                count++
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return count
    }
}
