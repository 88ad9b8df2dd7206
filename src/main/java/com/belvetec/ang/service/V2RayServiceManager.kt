/*
 * Wraps one V2RayPoint whose startup and shutdown callbacks feed the isRunning LiveData that
 * screens observe. startV2Ray reads the selected guid from the main MMKV store, builds that
 * server's config with ConfigBuilder and runs the core loop. A running core, a missing guid or a
 * failed build makes it return without a message.
 */
package com.belvetec.ang.service

import android.content.Context
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.tencent.mmkv.MMKV
import libv2ray.V2RayCallback
import libv2ray.V2RayPoint
import util.ConfigBuilder
import util.ConfigManager

/** Starts and stops the V2Ray core for the selected server and tells the app its state. */
object V2RayServiceManager {
    val isRunning = MutableLiveData(false)

    private val v2rayPoint = V2RayPoint(object : V2RayCallback {
        override fun startup() = setRunning(true)
        override fun shutdown() = setRunning(false)
    })

    private fun setRunning(running: Boolean) {
        // Callbacks may arrive off the main thread, where LiveData.setValue is not allowed, so
        // postValue is used there.
        if (Looper.myLooper() == Looper.getMainLooper()) isRunning.value = running else isRunning.postValue(running)
    }

    @JvmStatic
    fun startV2Ray(context: Context) {
        if (v2rayPoint.isRunning) return
        val guid = MMKV.mmkvWithID(ConfigManager.ID_MAIN, MMKV.MULTI_PROCESS_MODE)?.decodeString("SELECTED_SERVER")
        if (guid.isNullOrEmpty()) return
        val result = ConfigBuilder.build(context, guid)
        if (!result.success) return
        try {
            v2rayPoint.runLoop(result.content)
        } catch (e: Exception) {
            Log.e("V2RayServiceManager", "start failed", e)
        }
    }

    @JvmStatic
    fun stopV2Ray(context: Context) {
        v2rayPoint.stopLoop()
    }
}
