/*
 * Loads the server stored under the guid extra and fills either the address, port and id inputs or
 * the full config input, together with the remarks. The edited copy is written back under the same
 * guid. The views are looked up lazily, so they can be read only after setContentView in onCreate.
 * save checks the input for the config's type and stores it. When the core is running and this
 * guid is the selected server, save stops the service and starts it again after a short delay.
 */
package com.belvetec.ang.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.belvetec.ang.dto.EConfigType
import com.belvetec.ang.service.V2RayServiceManager
import com.tencent.mmkv.MMKV
import com.wagnervpn.secure.R
import extension.Toasts
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import util.ConfigManager
import util.ProxyUtils
import java.util.concurrent.TimeUnit

/**
 * Edits the server of the intent's "guid" (a CUSTOM config: its remarks and full config) and saves it
 * back under that guid. With "isRunning", saving the selected server restarts the core as a selection does.
 */
class ServerActivity : BaseActivity() {
    private val guid by lazy { intent.getStringExtra("guid").orEmpty() }
    private val config by lazy { ConfigManager.decodeServerConfig(guid) }
    private val remarks by lazy { findViewById<EditText>(R.id.et_remarks)!! }
    private val address by lazy { findViewById<EditText>(R.id.et_address)!! }
    private val port by lazy { findViewById<EditText>(R.id.et_port)!! }
    private val id by lazy { findViewById<EditText>(R.id.et_id)!! }
    private val fullConfig by lazy { findViewById<EditText>(R.id.et_full_config)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server)
        // A guid with no stored config closes the screen before any input is filled or the save
        // button is wired.
        val config = config ?: return finish()
        val custom = config.configType == EConfigType.CUSTOM
        for (field in listOf(address, port, id)) field.visibility = if (custom) View.GONE else View.VISIBLE
        fullConfig.visibility = if (custom) View.VISIBLE else View.GONE
        remarks.setText(config.remarks)
        address.setText(config.address)
        port.setText(config.port.toString())
        id.setText(config.id)
        fullConfig.setText(config.fullConfig.orEmpty())
        findViewById<View>(R.id.btn_save)!!.setOnClickListener { save() }
    }

    private fun save() {
        // config!! holds because onCreate finishes on a null config before it sets the click
        // listener that leads here.
        val edited = config!!.copy(remarks = remarks.text.toString().trim())
        if (edited.configType == EConfigType.CUSTOM) {
            // Text made only of spaces stops the save with a failure toast and stores nothing.
            // Text that is kept is stored untrimmed.
            edited.fullConfig = fullConfig.text.toString().takeIf { it.isNotBlank() } ?: return Toasts.toast(this, R.string.toast_failure)
        } else {
            edited.address = address.text.toString().trim().ifEmpty { return Toasts.toast(this, R.string.toast_failure) }
            // "443 " trims to 443; text such as "44a" gives null and aborts the save before
            // anything is stored.
            edited.port = port.text.toString().trim().toIntOrNull() ?: return Toasts.toast(this, R.string.toast_failure)
            edited.id = id.text.toString().trim()
        }
        ConfigManager.encodeServerConfig(guid, edited)
        val selected = MMKV.mmkvWithID(ConfigManager.ID_MAIN, MMKV.MULTI_PROCESS_MODE)?.decodeString("SELECTED_SERVER")
        // Both conditions must hold: the caller passed isRunning, and the guid stored as
        // SELECTED_SERVER is the one being edited.
        if (intent.getBooleanExtra("isRunning", false) && guid == selected) {
            ProxyUtils.stopService(this)
            // The 500 ms timer lets the stop go first, then startV2Ray runs on the main thread
            // with the application context, which outlives this finished screen.
            Observable.timer(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe { V2RayServiceManager.startV2Ray(applicationContext) }
        }
        Toasts.toast(this, R.string.toast_success)
        finish()
    }
}
