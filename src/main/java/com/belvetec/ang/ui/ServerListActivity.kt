/*
 * Builds the rows from the main screen's cached servers, split by vpn_type into a free section and
 * a premium section. It then starts loading a rewarded ad whose callback receives this activity.
 * loadedAd is a public JVM field, left null here, for code outside this class to set and read.
 */
package com.belvetec.ang.ui

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AppState
import app.ui.actions.ServerAdapter
import app.ui.handlers.ServerListAdCallback
import com.belvetec.ang.dto.ServersCacheType
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.wagnervpn.secure.R

/** The country server list: free title, free servers, unlock row (the premium title), premium servers (ServerAdapter). */
class ServerListActivity : BaseActivity() {
    @JvmField var loadedAd: RewardedAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server_list)
        // Without a live main screen there is no server cache to show, so the screen closes at
        // once.
        val main = AppState.mainActivity ?: return finish()
        val servers = main.mainViewModel.serversCache
        val list = ArrayList<ServersCacheType>()
        list.add(ServersCacheType(2))
        // Any vpn_type other than 2 counts as free. For servers typed 1, 2 and 0, the rows are a
        // kind-2 row, two kind-1 rows, a kind-0 row and one kind-3 row.
        servers.filter { it.config.vpn_type != 2 }.forEach { list.add(ServersCacheType(1, it)) }
        list.add(ServersCacheType(0))
        servers.filter { it.config.vpn_type == 2 }.forEach { list.add(ServersCacheType(3, it)) }
        findViewById<RecyclerView>(R.id.recycler_view)!!.apply {
            layoutManager = LinearLayoutManager(this@ServerListActivity)
            adapter = ServerAdapter(main, this@ServerListActivity, list)
        }
        RewardedAd.load(this, AppState.rewardedAdId, AdRequest.Builder().build(), ServerListAdCallback(this))
    }
}
