/*
 * Binds the main screen's server rows to activity.mainViewModel.serversCache and marks the row
 * whose guid equals SELECTED_SERVER in the main MMKV store. Each bind hands the row's guid and
 * this controller to listener objects for select, share, edit and delete. removeServer is the
 * deletion path: it drops the stored config first and then removes the cached row and its view.
 */
package app.ui.handlers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvetec.ang.dto.EConfigType
import com.belvetec.ang.ui.MainActivity
import com.tencent.mmkv.MMKV
import com.wagnervpn.secure.R
import kotlin.jvm.internal.Ref
import util.ConfigManager

/** The main screen's server list over MainViewModel.serversCache. */
class ServerListController(@JvmField val activity: MainActivity) :
    RecyclerView.Adapter<ServerListController.MainViewHolder>() {
    /**
     * Both stores open on first use; mmkvWithID is typed nullable here, so reads go through ?. and
     * a null main store leaves every row unmarked.
     */
    @JvmField
    val mainStorage: Lazy<MMKV?> = lazy { MMKV.mmkvWithID(ConfigManager.ID_MAIN, MMKV.MULTI_PROCESS_MODE) }
    @JvmField
    val settingsStorage: Lazy<MMKV?> = lazy { MMKV.mmkvWithID(ConfigManager.ID_SETTING, MMKV.MULTI_PROCESS_MODE) }
    @JvmField
    var isRunning = false

    override fun getItemCount() = activity.mainViewModel.serversCache.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MainViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_recycler_main, parent, false))

    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {
        val (guid, config) = activity.mainViewModel.serversCache[position]
        holder.name.text = config.remarks
        holder.address.text = if (config.configType == EConfigType.CUSTOM) "" else "${config.address}:${config.port}"
        // The selected guid is read again for each bound row, so rows must be rebound after the
        // selection changes for the indicator to move.
        val selected = guid == mainStorage.value?.decodeString("SELECTED_SERVER")
        holder.indicator.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        // A mutable box handed to the share listener: CUSTOM configs offer only the full-config
        // share, and every other type offers each entry of the share_method array.
        val shareOptions = Ref.ObjectRef<List<String>>()
        shareOptions.element = if (config.configType == EConfigType.CUSTOM) {
            listOf(activity.getString(R.string.share_full_config))
        } else {
            activity.resources.getStringArray(R.array.share_method).toList()
        }
        holder.itemView.setOnClickListener(SelectServerClickListener(this, guid))
        holder.share.setOnClickListener(ShareOptionsClickListener(this, shareOptions, config, guid))
        holder.edit.setOnClickListener(ShareIntentClickListener(config, this, guid))
        // The delete listener keeps the position from bind time, which may be stale by the time of
        // the click; removeServer checks it against the guid.
        holder.delete.setOnClickListener(DeleteConfigClickListener(position, this, guid))
    }

    fun removeServer(position: Int, guid: String) {
        ConfigManager.removeServerConfig(guid)
        val cache = activity.mainViewModel.serversCache
        // Example: the row was bound at 3 but an earlier row was deleted since, so cache[3] now
        // holds another guid and the index comes from getPosition(guid); a negative index means
        // the guid is gone and nothing changes.
        val index = if (cache.getOrNull(position)?.guid == guid) position else activity.mainViewModel.getPosition(guid)
        if (index < 0) return
        cache.removeAt(index)
        notifyItemRemoved(index)
        // Later rows shift up, so they are rebound for their new positions; e.g. a list of 6 minus
        // index 2 leaves size 5, and indices 2 to 4 are rebound.
        notifyItemRangeChanged(index, cache.size - index)
    }

    class MainViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val indicator = view.findViewById<View>(R.id.layout_indicator)!!
        val name = view.findViewById<TextView>(R.id.tv_name)!!
        val address = view.findViewById<TextView>(R.id.tv_address)!!
        val share = view.findViewById<ImageView>(R.id.layout_share)!!
        val edit = view.findViewById<ImageView>(R.id.layout_edit)!!
        val delete = view.findViewById<ImageView>(R.id.layout_remove)!!
    }
}
