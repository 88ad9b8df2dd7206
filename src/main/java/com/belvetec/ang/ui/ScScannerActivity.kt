/*
 * Asks for the camera permission on create and passes the result to ScScanPermissionCallback. The
 * result launcher declared as a field takes the text a scan returns, imports it as server configs,
 * shows a success or failure toast and closes this screen.
 */
package com.belvetec.ang.ui

import android.Manifest
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.ui.handlers.FunctionConsumer
import app.ui.handlers.ScScanPermissionCallback
import com.tbruyelle.rxpermissions.RxPermissions
import com.wagnervpn.secure.R
import extension.Toasts
import util.ConfigManager

/** Imports a server config from a QR code: asks for the camera, scans (ScannerActivity), imports. */
class ScScannerActivity : BaseActivity() {
    /**
     * Registered in a field initializer so it exists before the activity starts, as
     * registerForActivityResult requires. It is a public JVM field, so code outside this class can
     * launch it.
     */
    @JvmField var scanLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                // A missing result text becomes an empty string, and an import count of 0 shows
                // the failure toast.
                val count = ConfigManager.importConfig(it.data?.getStringExtra("SCAN_RESULT") ?: "")
                Toasts.toast(this, if (count > 0) R.string.toast_success else R.string.toast_failure)
            }
            // Runs for every result, cancelled or not, so the screen closes after any scan
            // attempt.
            finish()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RxPermissions(this).request(Manifest.permission.CAMERA).subscribe(FunctionConsumer(ScScanPermissionCallback(this)))
    }
}
