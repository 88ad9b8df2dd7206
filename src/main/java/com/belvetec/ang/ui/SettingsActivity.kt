/*
 * Hosts either the general preference screen or a routing editor in the same container, as the
 * routing_arg extra decides. The general screen reads and writes its preferences through an
 * MMKV-backed data store instead of the default shared preferences. One listener object handles
 * changes to the screen's direct children and clicks on the per-app proxy checkbox.
 */
package com.belvetec.ang.ui

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.preference.CheckBoxPreference
import androidx.preference.PreferenceDataStore
import androidx.preference.PreferenceFragmentCompat
import app.ui.handlers.RoutingSettingsFragment
import app.ui.handlers.SettingsPreferenceListener
import com.tencent.mmkv.MMKV
import com.wagnervpn.secure.R
import util.ConfigManager

/**
 * Settings screen. Started with a String extra "routing_arg" (a routing preference key) it hosts
 * the routing rules editor for that key instead.
 */
class SettingsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // After a recreation the fragment manager restores the fragment it already had, so
        // replacing it here would throw away the restored state.
        if (savedInstanceState != null) return
        val routingArg = intent.getStringExtra("routing_arg")
        val fragment: Fragment = if (routingArg != null) RoutingSettingsFragment.newInstance(routingArg) else SettingsFragment()
        supportFragmentManager.beginTransaction().replace(R.id.settings_container, fragment).commit()
    }

    class SettingsFragment : PreferenceFragmentCompat() {
        /**
         * Lazy, so findPreference runs only after setPreferencesFromResource has built the screen.
         * The value is null when no preference has that key.
         */
        @JvmField val perAppProxy: Lazy<CheckBoxPreference?> = lazy { findPreference<CheckBoxPreference>("pref_per_app_proxy") }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // The settings live in MMKV ID_SETTING, where the rest of the app reads them.
            preferenceManager.preferenceDataStore = MmkvDataStore()
            setPreferencesFromResource(R.xml.pref_settings, rootKey)
            val listener = SettingsPreferenceListener(this)
            // Only direct children of the screen get the listener, so preferences nested inside a
            // category are not reached by this loop.
            for (i in 0 until preferenceScreen.preferenceCount) {
                preferenceScreen.getPreference(i).onPreferenceChangeListener = listener
            }
            perAppProxy.value?.onPreferenceClickListener = listener
        }

        /** Receives every changed value (the preference itself stores it in MMKV). */
        fun updateSetting(value: String) {
            Log.d("SettingsActivity", "setting changed: $value")
        }
    }

    private class MmkvDataStore : PreferenceDataStore() {
        private val kv: MMKV? get() = MMKV.mmkvWithID(ConfigManager.ID_SETTING, MMKV.MULTI_PROCESS_MODE)
        override fun putBoolean(key: String, value: Boolean) { kv?.encode(key, value) }
        override fun getBoolean(key: String, defValue: Boolean): Boolean = kv?.decodeBool(key, defValue) ?: defValue
        /**
         * A null string is stored as an empty string, so a later read gets that value back rather
         * than the default.
         */
        override fun putString(key: String, value: String?) { kv?.encode(key, value ?: "") }
        /**
         * MMKV hands back defValue for a missing key, and a null store falls back to defValue as
         * well.
         */
        override fun getString(key: String, defValue: String?): String? = kv?.decodeString(key, defValue) ?: defValue
    }
}
