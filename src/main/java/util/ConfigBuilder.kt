package util

import android.content.Context
import androidx.preference.PreferenceManager
import com.belvetec.ang.dto.EConfigType
import com.google.gson.GsonBuilder

/**
 * Builds the full V2Ray JSON for a stored server: a socks inbound on 10808, the server's vmess
 * outbound (or a CUSTOM config's own text), and routing rules from the routing settings.
 */
object ConfigBuilder {

    class ConfigResult(@JvmField var success: Boolean, @JvmField var content: String)

    /** Routing preference key → outbound tag. */
    private val routingTags = linkedMapOf(
        "pref_v2ray_routing_agent" to "proxy",
        "pref_v2ray_routing_direct" to "direct",
        "pref_v2ray_routing_blocked" to "block"
    )

    @JvmStatic
    fun build(context: Context, guid: String): ConfigResult {
        return try {
            val config = ConfigManager.decodeServerConfig(guid) ?: return ConfigResult(false, "")
            if (config.configType == EConfigType.CUSTOM) {
                val content = config.fullConfig ?: ""
                return ConfigResult(content.isNotBlank(), content)
            }
            val user = mapOf("id" to config.id, "alterId" to 0, "security" to "auto")
            val server = mapOf("address" to config.address, "port" to config.port, "users" to listOf(user))
            val v2ray = linkedMapOf(
                "log" to mapOf("loglevel" to "warning"),
                "inbounds" to listOf(
                    mapOf(
                        "tag" to "socks", "port" to 10808, "protocol" to "socks",
                        "settings" to mapOf("auth" to "noauth", "udp" to true)
                    )
                ),
                "outbounds" to listOf(
                    mapOf(
                        "tag" to "proxy", "protocol" to "vmess",
                        "settings" to mapOf("vnext" to listOf(server)),
                        "streamSettings" to mapOf("network" to "tcp")
                    ),
                    mapOf("tag" to "direct", "protocol" to "freedom"),
                    mapOf("tag" to "block", "protocol" to "blackhole")
                ),
                "routing" to mapOf("domainStrategy" to "IPIfNonMatch", "rules" to routingRules(context))
            )
            ConfigResult(true, GsonBuilder().setPrettyPrinting().create().toJson(v2ray))
        } catch (e: Exception) {
            e.printStackTrace()
            ConfigResult(false, "")
        }
    }

    /**
     * One rule per outbound tag and kind: entries starting with "geoip:" or made only of digits,
     * dots, colons and slashes are IP rules, the rest domain rules.
     */
    private fun routingRules(context: Context): List<Map<String, Any>> {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val rules = ArrayList<Map<String, Any>>()
        for ((key, tag) in routingTags) {
            val entries = prefs.getString(key, "").orEmpty()
                .split('\n', ',').map { it.trim() }.filter { it.isNotEmpty() }
            val (ips, domains) = entries.partition { entry ->
                entry.startsWith("geoip:") || entry.all { it.isDigit() || it in "./:" }
            }
            if (domains.isNotEmpty()) rules.add(mapOf("type" to "field", "outboundTag" to tag, "domain" to domains))
            if (ips.isNotEmpty()) rules.add(mapOf("type" to "field", "outboundTag" to tag, "ip" to ips))
        }
        return rules
    }
}
