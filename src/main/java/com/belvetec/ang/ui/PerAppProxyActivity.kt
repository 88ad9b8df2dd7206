package com.belvetec.ang.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.handlers.PerAppProxyAdapter
import app.ui.handlers.SelectProxyAppTask
import com.tencent.mmkv.MMKV
import com.wagnervpn.secure.R
import util.ConfigManager

/**
 * Picks the apps whose traffic goes through the VPN (or, in bypass mode, around it). The choice is
 * kept in the settings MMKV: "pref_per_app_proxy_set" (packages, comma separated) and "pref_bypass_apps".
 */
class PerAppProxyActivity : BaseActivity() {
    var adapter: PerAppProxyAdapter? = null
    lateinit var binding: Binding

    /** The views SelectProxyAppTask and this screen use (stands in for a generated view binding). */
    class Binding(val root: View) {
        val switchProxy: CompoundButton = root.findViewById<CompoundButton>(R.id.switch_proxy)!!
        val etFilter: EditText = root.findViewById<EditText>(R.id.et_filter)!!
        val recyclerView: RecyclerView = root.findViewById<RecyclerView>(R.id.recycler_view)!!
    }

    private val settings: MMKV? get() = MMKV.mmkvWithID(ConfigManager.ID_SETTING, MMKV.MULTI_PROCESS_MODE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = Binding(layoutInflater.inflate(R.layout.activity_per_app_proxy, null))
        setContentView(binding.root)
        val selected = (settings?.decodeString(KEY_APPS) ?: "").split(",").filter { it.isNotEmpty() }.toMutableSet()
        val apps = packageManager.getInstalledApplications(0).sortedBy { it.packageName }
        adapter = PerAppProxyAdapter(apps, selected)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.switchProxy.isChecked = settings?.decodeBool(KEY_BYPASS, false) ?: false
    }

    override fun onPause() {
        super.onPause()
        settings?.encode(KEY_APPS, adapter?.selectedPackages?.joinToString(",") ?: "")
        settings?.encode(KEY_BYPASS, binding.switchProxy.isChecked)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_per_app_proxy, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.select_proxy_app) return super.onOptionsItemSelected(item)
        SelectProxyAppTask(lifecycleScope, binding.etFilter.text.toString(), this).selectProxyApp()
        return true
    }

    companion object {
        private const val KEY_APPS = "pref_per_app_proxy_set"
        private const val KEY_BYPASS = "pref_bypass_apps"

        /** True when pkg is one of the package names in list (separated by white space, commas or semicolons). */
        @JvmStatic
        fun matchesFilter(list: String, pkg: String): Boolean = list.split(Regex("[\\s,;]+")).contains(pkg)
    }
}
