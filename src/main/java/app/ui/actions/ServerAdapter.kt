/*
 * Binds a mixed list of entries to a RecyclerView, where each entry's type picks one of three
 * holders: an unlock header, a server row or a plain title. Server rows show a flag image or a
 * letter icon, the ping text from ServerAffiliations and a click listener. Rows of vpn_type 2 are
 * grayed out while AppState.Access reports no active access. The adapter also owns one rewarded
 * ad, which starts loading at construction. Tapping the header opens a dialog whose watch button
 * waits for any pending load and then shows the ad, so that the reward adds access time.
 * rewardedAd and adLoading are shared between the load callbacks, the polling coroutines and the
 * show callbacks.
 */
package app.ui.actions

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.ads.AppState
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.kongzue.dialogx.dialogs.WaitDialog
import com.belvetec.ang.service.V2RayServiceManager
import com.belvetec.ang.ui.MainActivity
import com.belvetec.ang.ui.ServerListActivity
import com.belvetec.ang.dto.ServersCacheType
import com.wagnervpn.secure.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lettericon.LetterIcon
import colorpalette.ColorPalette
import affiliations.ServerAffiliations
import java.util.ArrayList
import kotlin.coroutines.Continuation
import kotlin.math.abs

/**
 * activity inflates server rows, resolves colors, checks access and loads and shows the ad.
 * contextList supplies header strings and is the context passed to showRewardedDialog, which only
 * shows its dialog when that context is a ServerListActivity.
 */
class ServerAdapter(
    @JvmField val activity: MainActivity,
    val contextList: Context,
    @JvmField val servers: ArrayList<ServersCacheType>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null when no ad is held, which covers a failed load and an ad that was dismissed or failed
     * to show. loadRewardedAd only requests a new ad while this is null.
     */
    @JvmField var rewardedAd: RewardedAd? = null
    /**
     * True from the moment a load is requested until either load callback runs. Both polling loops
     * wait on it in 500 ms steps, so a load that never reports back keeps them waiting. Volatile
     * because it is read on Dispatchers.Default and written from the load callbacks.
     */
    @Volatile var adLoading: Boolean = false

    init {
        // Starting the load at construction lets an ad be ready before the user first taps the
        // header.
        loadRewardedAd()
    }

    override fun getItemCount(): Int = servers.size
    /**
     * The entry's type is the view type, so onCreateViewHolder must map every value: 0 is the
     * unlock header, 1 and 3 are server rows, and 2 or any other value becomes a title.
     */
    override fun getItemViewType(position: Int): Int = servers[position].type
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> AdsViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.ads_server_title_view, parent, false)
            )

            1 -> ServerViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.server_list_view, parent, false)
            )
            2 -> TitleViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.free_server_title_view, parent, false)
            )
            3 -> ServerViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.server_list_view, parent, false)
            )
            else -> TitleViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.free_server_title_view, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is ServerViewHolder) {
            // Only server-row types reach this branch, and each such entry must carry a non-null
            // server or the !! throws.
            val server = servers[position].server!!
            val guid = server.guid
            val config = server.config

            // Clears any grayscale filter that a recycled holder still carries from a locked row
            // bound earlier.
            holder.iconImg.colorFilter = null
            // A vpn_id of -1, or an id with no match in AppState.vpnModels, falls back to remarks
            // on both lines and a primary-dark letter icon.
            if (config.vpn_id != -1L) {
                val model = AppState.vpnModels.find { it.id == config.vpn_id}
                if (model != null) {
                    holder.countryTv.text = model.country
                    holder.subTv.text = config.remarks
                    // Load image from URL
                    if(config.vpn_type == 2 && !AppState.Access.isAccessActive(activity)) {
                        // The placeholder color comes from hashing remarks into the Material
                        // palette, so equal remarks get equal colors; for example, a hash of -47
                        // with 10 colors gives 47 % 10 = index 7. The placeholder text is the
                        // first two characters of remarks, or the whole string if it is shorter.
                        Glide.with(holder.itemView.context)
                            .load(model.flagUrl)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .circleCrop()
                            .placeholder(
                                LetterIcon.Builder()
                                    .build(
                                        ColorPalette.Material.colors[abs(config.remarks.hashCode()) % ColorPalette.Material.colors.size],
                                        if (config.remarks.length < 2) config.remarks else config.remarks.substring(0, 2)
                                    )
                            )
                            .into(holder.iconImg)

                            // Saturation 0 makes the ImageView draw the loaded flag in grayscale,
                            // and the filter stays on the view until the next bind clears it.
                            val matrix = android.graphics.ColorMatrix()
                            matrix.setSaturation(0f) // 0 means grayscale

                            val filter = android.graphics.ColorMatrixColorFilter(matrix)
                            holder.iconImg.colorFilter = filter
                    } else {
                        // Unlocked or non-premium rows load the flag with default caching and keep
                        // their full color.
                        Glide.with(holder.itemView.context)
                            .load(model.flagUrl)
                            .circleCrop()
                            .placeholder(
                                LetterIcon.Builder()
                                    .build(
                                        ColorPalette.Material.colors[abs(config.remarks.hashCode()) % ColorPalette.Material.colors.size],
                                        if (config.remarks.length < 2) config.remarks else config.remarks.substring(0, 2)
                                    )
                            )
                            .into(holder.iconImg)
                    }
                } else {
                    holder.countryTv.text = config.remarks
                    holder.subTv.text = config.remarks
                    val letterIcon = LetterIcon.Builder()
                        .build(
                            ContextCompat.getColor(activity, R.color.colorPrimaryDark),
                            if (config.remarks.length < 2) config.remarks else config.remarks.substring(0, 2)
                        )
                    holder.iconImg.setImageDrawable(letterIcon)
                }
            } else {
                holder.countryTv.text = config.remarks
                holder.subTv.text = config.remarks
                val letterIcon = LetterIcon.Builder()
                    .build(
                        ContextCompat.getColor(activity, R.color.colorPrimaryDark),
                        if (config.remarks.length < 2) config.remarks else config.remarks.substring(0, 2)
                    )
                holder.iconImg.setImageDrawable(letterIcon)
            }

            // Holds the last test result for this guid; a null affiliation yields a delay of 0 and
            // the text N/A.
            val affiliation = ServerAffiliations.getAffiliation(guid)

            val testDelay: Long = affiliation?.testDelayMillis ?: 0L
            // A negative delay marks a failed test and is drawn red, while zero or positive uses
            // the normal ping color.
            if(testDelay < 0L) {
                holder.signalTv.setTextColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.colorPingRed
                    )
                )
            } else {
                holder.signalTv.setTextColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.colorPing
                    )
                )
                // For a locked premium row with a non-negative result, decreaseTestDelay is called
                // on every bind of the row, not just once.
                if(config.vpn_type == 2 && !AppState.Access.isAccessActive(activity)) {
                    if(affiliation != null) {
                        affiliation.decreaseTestDelay()
                    }
                }
            }
            // Runs last, so locked premium rows take the unselected color whichever of red or
            // normal was set above.
            if(config.vpn_type == 2 && !AppState.Access.isAccessActive(activity)) {
                holder.signalTv.setTextColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.colorUnselected
                    )
                )
            }
            holder.signalTv.text = affiliation?.testDelayString ?: "N/A"

            // A new listener is built on each bind and carries this row's config, the adapter and
            // the bind position.
            val clickListener = ServerClickListener(
                config,
                this,
                position
            )
            holder.serverItemLayout.setOnClickListener(clickListener)

            // Reset to visible first because holders are recycled. The divider is then hidden on
            // the last row of a run of same-type entries, for example a type-1 row followed by a
            // type-2 title. The final row in the list keeps its divider.
            holder.lineView.visibility = View.VISIBLE
            if (position + 1 < servers.size) {
                if (servers[position].type != servers[position + 1].type) {
                    holder.lineView.visibility = View.INVISIBLE
                }
            }
        } else if(holder is TitleViewHolder) {

        } else if(holder is AdsViewHolder) {
            // With access active the tap does nothing; otherwise it opens the rewarded dialog.
            holder.serverItemLayout.setOnClickListener {
                if(!AppState.Access.isAccessActive(activity)) {
                    showRewardedDialog(contextList)
                }
            }

            val icon: Int
            val description: String
            // Active access shows the unlock icon and the remaining time; otherwise the lock icon
            // and a tap-to-unlock prompt.
            if (AppState.Access.isAccessActive(activity)) {
                icon = R.drawable.unlock
                description = AppState.Access.getRemainingTimeText(activity)
            } else {
                icon = R.drawable.lock
                description = contextList.getString(R.string.tap_to_unlock_server)
            }
            holder.lockIcon.setImageResource(icon)
            holder.lockDescription.text = description
        }
    }

    /**
     * Starts the V2Ray service on the adapter's activity and ignores the Long it receives.
     */
    class StartVpnCallback(private val adapter: ServerAdapter) : (Long) -> Unit {
        override fun invoke(value: Long) {
            V2RayServiceManager.startV2Ray(adapter.activity)
        }
    }

    /**
     * Looks up its views once, so onBindViewHolder can set them without repeating findViewById.
     */
    inner class ServerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val serverItemLayout: LinearLayout = itemView.findViewById(R.id.serverItemLayout)
        val iconImg: ImageView = itemView.findViewById(R.id.iconImg)
        val countryTv: TextView = itemView.findViewById(R.id.countryTv)
        val subTv: TextView = itemView.findViewById(R.id.sub)
        val signalTv: TextView = itemView.findViewById(R.id.signal)
        val lineView: View = itemView.findViewById(R.id.lineLineOne)


    }

    /**
     * Holds the title layout as inflated; onBindViewHolder sets nothing on it.
     */
    inner class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }

    inner class AdsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val serverItemLayout: LinearLayout = itemView.findViewById(R.id.serverItemLayout)
        val lockDescription: TextView = itemView.findViewById(R.id.lock_description)
        val lockIcon: ImageView = itemView.findViewById(R.id.lock_unlock)
    }

    /**
     * Does nothing while an ad is held. The watch button checks adLoading before calling, because
     * a call during a pending load would start a second request. AppState.rewardedAdId must be
     * set, or the !! throws.
     */
    fun loadRewardedAd() {
        if (rewardedAd == null) {
            adLoading = true
            val adRequest = AdRequest.Builder().build()
            RewardedAd.load(activity, AppState.rewardedAdId!!, adRequest, object : RewardedAdLoadCallback() {

                // Handle the failure case here.
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    adError.message?.let { Log.d("TAG", it) }
                    // Clearing adLoading on failure ends the polling loops, which then find no ad
                    // and show the not-available message.
                    adLoading = false
                    rewardedAd = null
                }

                // Handle the success case here.
                override fun onAdLoaded(ad: RewardedAd) {
                    Log.d("TAG", "Ad was loaded.")
                    // The ad is stored before adLoading turns false, so a poller that sees the
                    // load finished also sees the ad.
                    rewardedAd = ad
                    adLoading = false
                }
            })
        }
    }

    /**
     * The dialog only appears when context is a ServerListActivity that is not finishing; for any
     * other context the view is built and the method returns without showing it. Any exception
     * thrown while building or showing the dialog is swallowed.
     */
    fun showRewardedDialog(context: Context) {
        try {
            val builder = android.app.AlertDialog.Builder(context)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.dialog_rewarded, null)
            val watchAd = view.findViewById<TextView>(R.id.textViewSpeed)
            val cancel = view.findViewById<TextView>(R.id.textViewCancel)
            val timeLeft = view.findViewById<TextView>(R.id.time_view)
            // The time line shows the remaining access time or nothing, but getElapsedDays above 2
            // replaces either with a time-is-incorrect warning.
            if (AppState.Access.isAccessActive(context))
                timeLeft.text = AppState.Access.getRemainingTimeText(context)
            else timeLeft.text = ""
            if (AppState.Access.getElapsedDays() > 2) timeLeft.text = context.getString(R.string.time_is_incorrect)
            builder.setView(view)
                .setTitle("")

            // show dialog
            if (context is ServerListActivity) {
                if (!context.isFinishing) {
                    val alertDialog = builder.show()
                    val window = alertDialog.window
                    // A transparent window background lets the inflated layout's own shape show in
                    // place of the default dialog frame.
                    window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    watchAd.setOnClickListener {
                        alertDialog.dismiss()
                        WaitDialog.show(context.getString(R.string.please_wait))
                        // A failed load or show left no ad: this tap asks for a new one.
                        if (!adLoading) loadRewardedAd()
                        // Dispatchers.Default runs this off the main thread, in the screen's scope,
                        // so it ends with the screen. It polls every 500 ms until the pending load
                        // ends, then switches to Main for all UI work.
                        context.lifecycleScope.launch(Dispatchers.Default) {
                            // Wait until the pending ad load has finished
                            while (adLoading) {
                                delay(500)
                            }
                            withContext(Dispatchers.Main) {
                                WaitDialog.dismiss()
                                // A null ad here means the load failed or the last ad was already
                                // used, so the user gets the not-available alert instead.
                                if (rewardedAd != null) {
                                    rewardedAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                                        override fun onAdDismissedFullScreenContent() {
                                            super.onAdDismissedFullScreenContent()
                                            // Called when ad is dismissed.
                                            // Set the ad reference to null so you don't show the ad a second time.
                                            rewardedAd = null
                                            // After a dismiss a new load starts at once, so the
                                            // next tap may find an ad ready. A failure to show
                                            // only clears the reference and leaves the next watch
                                            // tap to request a load.
                                            loadRewardedAd()
                                        }

                                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                            super.onAdFailedToShowFullScreenContent(adError)
                                            // Called when ad fails to show.

                                            // Set the ad reference to null so you don't show the ad a second time.
                                            rewardedAd = null
                                        }
                                    })

                                    rewardedAd?.let {
                                        // The reward amount is passed to
                                        // AppState.Access.addTimeForReward, which is how watching
                                        // an ad extends access.
                                        val adCallback = OnUserEarnedRewardListener { rewardItem ->
                                            AppState.Access.addTimeForReward(activity, rewardItem.amount)
                                        }
                                        it.show(activity, adCallback)
                                    }
                                } else {
                                    val alertBuilder = android.app.AlertDialog.Builder(context)
                                    val alertInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                                    val alertView = alertInflater.inflate(R.layout.dialog_alert, null)
                                    val messageView = alertView.findViewById<TextView>(R.id.msg)
                                    val ok = alertView.findViewById<TextView>(R.id.textViewYes)
                                    val no = alertView.findViewById<TextView>(R.id.textViewNo)
                                    messageView.text = context.getString(R.string.ads_is_not_available)
                                    alertBuilder.setView(alertView)
                                        .setTitle("")

                                    // show dialog
                                    val notAvailableDialog = alertBuilder.show()
                                    val notAvailableWindow = notAvailableDialog.window
                                    notAvailableWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                                    ok.setOnClickListener {
                                        notAvailableDialog.dismiss()
                                    }
                                    // Of the alert's two buttons only ok stays visible, and it
                                    // just closes the alert.
                                    no.visibility = View.GONE
                                }
                            }
                        }
                    }
                    cancel.setOnClickListener {
                        alertDialog.dismiss()
                    }
                }
            }
        } catch (e: Exception) {}
    }

    /**
     * AdLoadClickListener's coroutine: waits for the pending load like the watch-ad button, then
     * shows the ad with AdCallback or tells that none is available.
     */
    class RewardedAdCoroutine(private val adapter: ServerAdapter, private val context: Context, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
        /**
         * Same wait-then-show flow as the watch button, but it uses a plain system AlertDialog
         * when no ad is held and AdCallback as the full-screen callback. It never requests a load
         * itself, so any pending request must already be reflected in adLoading.
         */
        override suspend fun invoke(scope: CoroutineScope) {
            while (adapter.adLoading) delay(500)
            withContext(Dispatchers.Main) {
                WaitDialog.dismiss()
                val ad = adapter.rewardedAd
                if (ad == null) {
                    android.app.AlertDialog.Builder(context).setMessage(R.string.ads_is_not_available)
                        .setPositiveButton(android.R.string.ok, null).show()
                } else {
                    ad.setFullScreenContentCallback(AdCallback(adapter))
                    ad.show(adapter.activity) { AppState.Access.addTimeForReward(adapter.activity, it.amount) }
                }
            }
        }
    }
}
