/*
 * Preselects apps in the per-app proxy list from a package filter. When the normalized filter is
 * empty, it falls back to the package list in the asset file proxy_packagename.txt. On the scope's
 * main dispatcher it clears the adapter's selection, then selects apps according to the activity's
 * proxy switch. A success toast follows, or a failure toast if anything throws.
 */
package app.ui.handlers

import android.text.TextUtils
import android.util.Log
import extension.Toasts
import app.utils.Utils
import com.belvetec.ang.AngApplication
import com.belvetec.ang.ui.PerAppProxyActivity
import com.wagnervpn.secure.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SelectProxyAppTask(
    private val scope: CoroutineScope,
    private val packageFilter: String?,
    private val activity: PerAppProxyActivity
) {

    fun selectProxyApp() {
        val filter = Utils.normalizeFilter(packageFilter)

        scope.launch(Dispatchers.Main) {
            Log.d("com.example.app", filter)

            try {
                // Yields the normalized filter, or the asset file's text when that filter is
                // empty.
                val packageList = run {
                    var fetch = filter
                    if (TextUtils.isEmpty(fetch)) {
                        fetch = Utils.readAssetFile(
                            activity.applicationContext as AngApplication,
                            "proxy_packagename.txt"
                        )
                    }
                    fetch
                }

                // If both the filter and the asset text are empty, the selection is not cleared
                // and the success toast still shows.
                if (!TextUtils.isEmpty(packageList)) {
                    val appsAdapter: PerAppProxyAdapter = activity.adapter!!
                    appsAdapter.selectedPackages.clear()

                    // With the switch checked, every app that does not match the list is selected.
                    // With it unchecked, only the matching apps are selected.
                    if (activity.binding.switchProxy.isChecked) {
                        appsAdapter.apps.forEach {
                            val packageName = it.packageName
                            Log.d("com.example.app", packageName)
                            if (!PerAppProxyActivity.matchesFilter(packageList, packageName)) {
                                appsAdapter.selectedPackages.add(packageName)
                                println(packageName)
                            }
                        }
                        // The adapter is refreshed once after all additions rather than once per
                        // app.
                        appsAdapter.notifyDataSetChanged()
                    } else {
                        appsAdapter.apps.forEach {
                            val packageName = it.packageName
                            Log.d("com.example.app", packageName)
                            if (PerAppProxyActivity.matchesFilter(packageList, packageName)) {
                                appsAdapter.selectedPackages.add(packageName)
                                println(packageName)
                            }
                        }
                        appsAdapter.notifyDataSetChanged()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Toasts.toast(activity, R.string.toast_failure)
                // Returning from the launch block skips the success toast below.
                return@launch
            }

            // Shown even when nothing was selected; an exception above shows the failure toast instead.
            Toasts.toast(activity, R.string.toast_success)
        }
    }
}
