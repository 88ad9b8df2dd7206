/*
 * Lets the user edit a routing rules text stored in the default shared preferences under the key
 * passed as the "routing_arg" argument. The text is loaded and formatted when the view is created.
 * The options menu can clear it, save it back under the same key, download default rules for that
 * key, or fill it from a QR scan that either replaces or is appended to the editor. Downloads run
 * on the IO dispatcher through DefaultRulesCoroutine, and scans ask for the camera permission
 * before starting ScannerActivity through one of two result launchers.
 */
package app.ui.handlers

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import extension.Toasts
import app.utils.Utils
import com.tbruyelle.rxpermissions.RxPermissions
import com.belvetec.ang.ui.ScannerActivity
import com.wagnervpn.secure.R
import com.wagnervpn.secure.databinding.FragmentRoutingSettingsBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RoutingSettingsFragment : Fragment() {

    private lateinit var binding : FragmentRoutingSettingsBinding

    private val sharedPrefs: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(
            requireContext()
        )
    }

    /**
     * Registered in a property initializer because the Activity Result API needs launchers
     * registered before the fragment starts. On RESULT_OK the scanned text replaces the editor
     * content.
     */
    @JvmField val scanQrCodeForReplace =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                val content = it.data?.getStringExtra("SCAN_RESULT")
                binding.etRoutingContent.setText(Utils.formatRoutingText(content!!))
            }
        }

    /**
     * The scan is joined to the current editor text with a newline, and the combined text is
     * reformatted as one block.
     */
    @JvmField val scanQrCodeForAppend =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                val content = it.data?.getStringExtra("SCAN_RESULT")
                binding.etRoutingContent.setText(
                    Utils.formatRoutingText("${binding.etRoutingContent.text}\n$content")
                )
            }
        }

    /** Puts downloaded rules into the editor (DefaultRulesCoroutine). */
    fun setRoutingContent(text: String) = binding.etRoutingContent.setText(Utils.formatRoutingText(text))

    companion object {
        // Keeps the preference key in the arguments so it survives fragment recreation.
        // onViewCreated, save and default_rules all read it with requireArguments, which throws if
        // the fragment was created without arguments.
        fun newInstance(arg: String): RoutingSettingsFragment {
            val fragment = RoutingSettingsFragment()
            val args = Bundle()
            args.putString("routing_arg", arg)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // binding is lateinit and is first set here, so the launchers, menu handlers and
        // setRoutingContent all depend on the view having been created.
        binding = FragmentRoutingSettingsBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A key with no stored value falls back to the empty default, so the editor opens empty.
        val content = sharedPrefs.getString(requireArguments().getString("routing_arg"), "")

        binding.etRoutingContent.setText(
            Utils.formatRoutingText(content!!)
        )

        // Without this call the fragment's options menu callbacks below are not invoked.
        setHasOptionsMenu(true)
    }

    private fun saveRoutingContent() {
        val content = binding.etRoutingContent.text.toString()
        // The apply block only stages the put, and the trailing apply() writes the change
        // asynchronously.
        sharedPrefs.edit().apply { putString(requireArguments().getString("routing_arg"), content) }
            .apply()
        activity?.let { Toasts.toast(it, R.string.toast_success) }
    }

    //region 选项菜单
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_routing, menu)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.del_routing -> {
                // Clearing only empties the editor, and the stored rules change only when save is
                // chosen.
                binding.etRoutingContent.text = null
            }

            R.id.default_rules -> {
                var url = "https://raw.githubusercontent.com/example-user/v2rayCustomRoutingList/master/"
                // The "pref_routing_rules_url" setting, when present, replaces this base URL (for
                // example with a server on this machine).
                sharedPrefs.getString("pref_routing_rules_url", null)?.let { url = it }
                // Maps the preference key to a suffix appended to the base URL, so
                // "pref_v2ray_routing_agent" requests base + "proxy". Any other key adds nothing,
                // so the base URL itself is requested.
                val type = when (requireArguments().getString("routing_arg")) {
                    "pref_v2ray_routing_direct" -> "direct"
                    "pref_v2ray_routing_agent" -> "proxy"
                    "pref_v2ray_routing_blocked" -> "block"

                    else -> ""
                }

                url += type

                activity?.let { Toasts.toast(it, R.string.msg_downloading_content) }
                // Runs in the fragment's lifecycleScope, so the download is cancelled if the
                // fragment is destroyed.
                lifecycleScope.launch(Dispatchers.IO) {
                    DefaultRulesCoroutine(url, this@RoutingSettingsFragment, type).download()
                }
            }

            R.id.save_routing -> {
                saveRoutingContent()
            }

            R.id.scan_append -> {
                scanQrCode(false)
            }

            R.id.scan_replace -> {
                scanQrCode(true)
            }


            else -> return super.onOptionsItemSelected(item)
        }
        // Each handled item returns true to mark the selection as consumed, and unknown items fall
        // through to the superclass.
        return true
    }

    //region 扫码获取
    private fun scanQrCode(isClear: Boolean) {
        // The permission result arrives asynchronously, and isClear then picks the replace or the
        // append launcher.
        RxPermissions(requireActivity())
            .request(Manifest.permission.CAMERA)
            .subscribe { granted ->
                if (granted) {
                    val intent = Intent(requireActivity(), ScannerActivity::class.java)
                    if (isClear) {
                        scanQrCodeForReplace.launch(intent)
                    } else {
                        scanQrCodeForAppend.launch(intent)
                    }
                } else {
                    Toasts.toast(requireActivity(), R.string.toast_permission_denied)
                }
            }
    }
}
