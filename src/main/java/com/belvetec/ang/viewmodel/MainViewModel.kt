package com.belvetec.ang.viewmodel

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belvetec.ang.dto.ServersCache
import com.belvetec.ang.service.V2RayServiceManager
import util.ConfigManager

/** The main screen's server list and the core's running state. */
class MainViewModel : ViewModel() {
    val serversCache = mutableListOf<ServersCache>()
    val isRunning: MutableLiveData<Boolean> = V2RayServiceManager.isRunning
    /** Row to refresh, or -1 for the whole list (observed by MainSelectionHandler). */
    val updateListAction = MutableLiveData<Int>()

    fun getPosition(guid: String) = serversCache.indexOfFirst { it.guid == guid }

    fun reloadServerList() {
        serversCache.clear()
        for (guid in ConfigManager.decodeServerList()) {
            ConfigManager.decodeServerConfig(guid)?.let { serversCache.add(ServersCache(guid, it)) }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) updateListAction.value = -1 else updateListAction.postValue(-1)
    }
}
