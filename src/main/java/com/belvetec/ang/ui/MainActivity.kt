/*
 * Main screen: it lays out the server list through ServerListController and wires the connect
 * button and the options menu. On creation it also starts the asset copy, the legacy migration,
 * the consent and ads setup, and backend host probing. It follows the core's state through
 * isRunning: onRunningChanged updates the button and sends a connection report on each start. It
 * opens AfterConnectActivity for a start seen during the button's own call, and restarts the core
 * after a stop that prepareReconnect armed. getNewDomain is a hand-written suspend state machine
 * that probes candidate hosts in order.
 */
package com.belvetec.ang.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdBinder
import app.ads.AppState
import app.ui.handlers.ConsentUpdateListener
import app.ui.handlers.CopyAssetsCoroutine
import app.ui.handlers.DialogActionClickListener
import app.ui.handlers.EmptyAdCallback
import app.ui.handlers.GetNewDomainContinuation
import app.ui.handlers.MainAdCallback
import app.ui.handlers.MainDismissClickListener
import app.ui.handlers.MainDismissClickListenerAlt
import app.ui.handlers.MainSelectionHandler
import app.ui.handlers.MigrateLegacyCoroutine
import app.ui.handlers.NativeAdErrorLogger
import app.ui.handlers.NoOpResultListener
import app.ui.handlers.SendLogTask
import app.ui.handlers.ServerListController
import com.belvetec.ang.api.LogInterface
import com.belvetec.ang.service.V2RayServiceManager
import com.belvetec.ang.viewmodel.MainViewModel
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.tencent.mmkv.MMKV
import com.wagnervpn.secure.R
import com.wagnervpn.secure.databinding.AdCardBinding
import extension.Toasts
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import util.ConfigManager
import util.ProxyUtils

/** The main screen: the server list, the house ad, the ads start and the connect action. */
class MainActivity : BaseActivity() {
    val mmkv: MMKV? by lazy { MMKV.mmkvWithID(ConfigManager.ID_MAIN, MMKV.MULTI_PROCESS_MODE) }
    /**
     * Made through ViewModelProvider, so the same MainViewModel outlives configuration changes;
     * ServerListController reads serversCache from it.
     */
    val mainViewModel: MainViewModel by lazy { ViewModelProvider(this)[MainViewModel::class.java] }
    val adapter: ServerListController by lazy { ServerListController(this) }
    lateinit var consentInformation: ConsentInformation
    @JvmField
    val mobileAdsInitialized = AtomicBoolean(false)
    @JvmField
    var loadedAd: InterstitialAd? = null
    @JvmField
    var adLoading = false
    /** The native ad's listeners; the ads stand-in has no native ad loader, so nothing loads one here. */
    @JvmField
    val nativeAdListener: AdListener = NativeAdErrorLogger()
    @JvmField
    val nativeVideoCallbacks: VideoController.VideoLifecycleCallbacks = EmptyAdCallback()

    private lateinit var connectButton: Button
    /**
     * wasRunning is the last core state seen, used to find start and stop edges; connectRequested
     * is true only inside onConnectClicked's start branch; reconnectPending makes the next stop
     * start the core again.
     */
    private var wasRunning = false
    private var connectRequested = false
    private var reconnectPending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        AppState.mainActivity = this
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)!!
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        connectButton = findViewById<Button>(R.id.btn_connect)!!
        connectButton.setOnClickListener { onConnectClicked() }
        val adCard = findViewById<View>(R.id.ad_card)!!
        // The house ad card is hidden when there are no ad models, but it is still bound.
        adCard.visibility = if (AppState.adModels.isEmpty()) View.GONE else View.VISIBLE
        AdBinder().bindAd(AdCardBinding.bind(adCard), this)

        val selectionHandler = MainSelectionHandler(this)
        mainViewModel.updateListAction.observe(this) { selectionHandler.invoke(it) }
        // Seeded from the current value before observing, so the value that LiveData replays on
        // observe is not taken for a start or a stop.
        wasRunning = mainViewModel.isRunning.value == true
        mainViewModel.isRunning.observe(this) { onRunningChanged(it == true) }

        copyAssets()
        migrateLegacy()
        startConsentAndAds()
        // Runs in the activity's lifecycle scope, so probing is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch { getNewDomain(this@MainActivity) }
    }

    override fun onResume() {
        super.onResume()
        mainViewModel.reloadServerList()
    }

    /** The core's geo data folder. */
    fun userAssetPath(): String = File(filesDir, "assets").apply { mkdirs() }.absolutePath

    @Suppress("UNCHECKED_CAST")
    private fun copyAssets() {
        // The coroutine object is cast to the launch block type, unchecked, and runs on the IO
        // dispatcher off the main thread.
        lifecycleScope.launch(Dispatchers.IO, block = CopyAssetsCoroutine(this, userAssetPath(), null) as suspend CoroutineScope.() -> Unit)
    }

    @Suppress("UNCHECKED_CAST")
    private fun migrateLegacy() {
        lifecycleScope.launch(Dispatchers.IO, block = MigrateLegacyCoroutine(this, null) as suspend CoroutineScope.() -> Unit)
    }

    private fun startConsentAndAds() {
        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        // The consent update is asynchronous: success shows the form if one is required, and
        // failure is only logged.
        consentInformation.requestConsentInfoUpdate(this, ConsentRequestParameters.Builder().build(),
            { UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, ConsentUpdateListener(this)) },
            { error -> Log.w("TAG", "${error.errorCode}: ${error.message}") })
        // canRequestAds reflects the consent state known right now, not the outcome of the update
        // requested just above; getAndSet lets initialization and the first interstitial load
        // happen at most once per activity instance.
        if (consentInformation.canRequestAds() && !mobileAdsInitialized.getAndSet(true)) {
            MobileAds.initialize(this, NoOpResultListener())
            adLoading = true
            InterstitialAd.load(this, AppState.lastAdKey, AdRequest.Builder().build(), MainAdCallback(this))
        }
    }

    private fun onConnectClicked() {
        if (V2RayServiceManager.isRunning.value == true) {
            // AppState.ready is cleared before stopping, so a pending reconnect in
            // onRunningChanged does not start the core again.
            AppState.ready = false
            ProxyUtils.stopService(this)
        } else {
            // A start reported while this flag is set, during the startV2Ray call below, opens
            // AfterConnectActivity in onRunningChanged.
            connectRequested = true
            V2RayServiceManager.startV2Ray(this)
            // Read right after startV2Ray returns: a start reported on the main thread has already
            // set the value, while one posted from another thread has not yet.
            if (V2RayServiceManager.isRunning.value != true) Toasts.toast(this, R.string.toast_failure)
            connectRequested = false
        }
    }

    /** The core reported a start or a stop. */
    private fun onRunningChanged(running: Boolean) {
        // Edges against the previous value: false then true gives started, true then false gives
        // stopped, and a repeated value only refreshes the button text and the adapter flag.
        val started = running && !wasRunning
        val stopped = !running && wasRunning
        wasRunning = running
        adapter.isRunning = running
        connectButton.setText(if (running) R.string.disconnect else R.string.connect)
        if (started) {
            // Like SendLogTask's own failures, a backend address that makes no client is only logged.
            lifecycleScope.launch {
                runCatching { LogInterface.create() }.onSuccess { SendLogTask(this@MainActivity, it).send() }
                    .onFailure { Log.e("MainActivity", "connection report: ${it.message}") }
            }
            if (connectRequested) startActivity(Intent(this, AfterConnectActivity::class.java))
        } else if (stopped && reconnectPending) {
            // Cleared before the restart, so a later plain disconnect is not turned into another
            // start.
            reconnectPending = false
            // A disconnect through the button has set ready to false, and that cancels the
            // restart.
            if (AppState.ready) V2RayServiceManager.startV2Ray(this)
        }
    }

    /** Called before a reconnect stops the core: the stop that follows starts it again. */
    fun prepareReconnect() {
        // Armed only when the core is running; a stopped core sends no stop, so nothing is armed
        // and the button text stays.
        reconnectPending = V2RayServiceManager.isRunning.value == true
        if (reconnectPending) connectButton.setText(R.string.reconnecting)
    }

    /** The reconnect dialog was declined. */
    fun onDialogButtonClicked() {
        // Clearing the flag keeps a later stop from starting the core again.
        reconnectPending = false
    }

    private fun showReconnectDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_reconnect_main, null)
        val dialog = AlertDialog.Builder(this).setView(view).create()
        // The reconnect button passes action code 1 to DialogActionClickListener; "not now" and
        // close each get a dismiss listener that holds this activity.
        view.findViewById<View>(R.id.btn_reconnect)!!.setOnClickListener(DialogActionClickListener(this, dialog, 1))
        view.findViewById<View>(R.id.btn_not_now)!!.setOnClickListener(MainDismissClickListener(dialog, this))
        view.findViewById<View>(R.id.btn_close)!!.setOnClickListener(MainDismissClickListenerAlt(dialog, this))
        dialog.show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * Handled items return true, and unknown ids go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.server_list -> startActivity(Intent(this, ServerListActivity::class.java))
            R.id.import_qrcode -> startActivity(Intent(this, ScScannerActivity::class.java))
            R.id.settings -> startActivity(Intent(this, SettingsActivity::class.java))
            R.id.reconnect -> showReconnectDialog()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    companion object {
        /** Candidate backend base URLs for getNewDomain, tried in order. */
        @JvmField
        var domains: Array<String> = arrayOf()

        /**
         * Pause in milliseconds between a failed probe and the next candidate; it is copied into
         * the state's step field.
         */
        private const val RETRY_DELAY_MS = 200

        /**
         * Points the app at the first candidate in [domains] that answers over HTTP; returns that host,
         * or null (host unchanged) when none answers.
         */
        @JvmStatic
        suspend fun getNewDomain(activity: MainActivity): Any? =
            suspendCoroutineUninterceptedOrReturn { newDomainStep(activity, it) }

        // getNewDomain's state machine; its state lives in GetNewDomainContinuation, which re-enters here on
        // resume with the sign bit of resultState set. Label 1 waits for a probe of domains[attempt], label 2
        // for the pause of step ms before the next candidate. A suspended step's outcome is a value or the
        // Throwable it caught.
        private fun newDomainStep(activity: MainActivity, continuation: Continuation<Any?>): Any? {
            // Example: a resume after a probe arrives with resultState Int.MIN_VALUE + 1, and
            // subtracting Int.MIN_VALUE leaves label 1; any other continuation means a fresh call
            // wrapped in a new state.
            val state = if (continuation is GetNewDomainContinuation && continuation.resultState and Int.MIN_VALUE != 0) {
                continuation.apply { resultState -= Int.MIN_VALUE }
            } else {
                GetNewDomainContinuation(activity, continuation)
            }
            // On resume, this is the finished step's outcome: the probe's Boolean, the pause's
            // value, or a Throwable the step caught.
            var outcome = state.result
            // Label 0 is the first entry; the candidate array is copied, so changes to domains
            // during probing do not affect this run.
            if (state.resultState == 0) {
                state.mainActivity = activity
                state.domains = domains.copyOf()
                state.count = state.domains.size
                state.attempt = 0
                state.step = RETRY_DELAY_MS
            }
            while (true) {
                // A step's caught exception, including cancellation during delay or withContext,
                // is rethrown here and ends getNewDomain.
                if (outcome is Throwable) throw outcome
                if (state.resultState == 1) {
                    // Example with domains [a, b, c]: a false probe of a moves attempt to 1,
                    // pauses 200 ms, then probes b; if b answers, b becomes AppState.host and
                    // fullHost and is returned.
                    if (outcome == true) {
                        val host = state.domains[state.attempt]
                        AppState.host = host
                        AppState.fullHost = host
                        return host
                    }
                    // When the last candidate fails, attempt reaches count and null is returned
                    // without a pause.
                    state.attempt++
                    if (state.attempt >= state.count) return null
                    state.resultState = 2
                    val pause: suspend () -> Any = { try { delay(state.step.toLong()) } catch (e: Throwable) { e } }
                    outcome = pause.startCoroutineUninterceptedOrReturn(state)
                    // COROUTINE_SUSPENDED is passed up, so the caller suspends as well until the
                    // pause ends.
                    if (outcome === COROUTINE_SUSPENDED) return outcome
                    continue
                }
                // Reached on label 0 or 2; with an empty domains array count is 0, and null
                // returns before any probe.
                if (state.attempt >= state.count) return null
                val domain = state.domains[state.attempt]
                state.resultState = 1
                // The blocking HTTP call runs on Dispatchers.IO, and any exception is caught
                // inside the step and becomes its outcome instead of being thrown.
                val probe: suspend () -> Any = { try { withContext(Dispatchers.IO) { answers(domain) } } catch (e: Throwable) { e } }
                // A step that finishes without suspending gives its value straight to the next
                // loop pass, which sees label 1.
                outcome = probe.startCoroutineUninterceptedOrReturn(state)
                if (outcome === COROUTINE_SUSPENDED) return outcome
            }
        }

        private fun answers(base: String): Boolean = try {
            // Any HTTP response, including an error status, counts as an answer; only an
            // exception, such as a failed connection or a timeout, counts as none, and close
            // releases the response.
            AppState.timeoutClient.newCall(Request.Builder().url(base).build()).execute().close()
            true
        } catch (e: Exception) {
            false
        }
    }
}
