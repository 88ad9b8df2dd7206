package migration

import android.content.SharedPreferences
import com.belvetec.ang.dto.AngConfig
import com.belvetec.ang.dto.EConfigType
import com.belvetec.ang.dto.ServerConfig
import com.tencent.mmkv.MMKV
import util.ConfigManager

/**
 * Moves the legacy "ang_config" servers and settings into MMKV storage.
 */
object LegacyConfigMigrator {

    private fun mainStorage() = MMKV.mmkvWithID(ConfigManager.ID_MAIN, MMKV.MULTI_PROCESS_MODE)

    /** Stores the bean as a server under its guid (a new guid, written back, when it has none). */
    @JvmStatic
    fun migrateVmessBean(bean: AngConfig.VmessBean) {
        val type = if (bean.configType == EConfigType.CUSTOM.value) EConfigType.CUSTOM else EConfigType.VMESS
        bean.guid = ConfigManager.encodeServerConfig(
            bean.guid, ServerConfig(type, bean.remarks, bean.address, bean.port, bean.id)
        )
    }

    /** Copies the legacy "pref_" settings (texts and switches) into MMKV ID_SETTING. */
    @JvmStatic
    fun migratePreferences(prefs: SharedPreferences) {
        val settings = MMKV.mmkvWithID(ConfigManager.ID_SETTING, MMKV.MULTI_PROCESS_MODE)
        for ((key, value) in prefs.all) {
            if (!key.startsWith("pref_")) continue
            when (value) {
                is String -> settings.encode(key, value)
                is Boolean -> settings.encode(key, value)
            }
        }
    }

    /** Selects the server that was selected in the legacy config. */
    @JvmStatic
    fun migrateConfigPreferences(angConfig: AngConfig, prefs: SharedPreferences) {
        val guid = angConfig.vmess.getOrNull(angConfig.index)?.guid ?: return
        mainStorage().encode("SELECTED_SERVER", guid)
    }

    /** Makes sure a stored server is selected when the legacy selection is gone. */
    @JvmStatic
    fun migrateConfig(angConfig: AngConfig) {
        val selected = mainStorage().decodeString("SELECTED_SERVER")
        if (selected.isNullOrBlank() || ConfigManager.decodeServerConfig(selected) == null) {
            angConfig.vmess.firstOrNull()?.let { mainStorage().encode("SELECTED_SERVER", it.guid) }
        }
    }
}
