package app.ui.handlers;

import android.content.Intent;

import com.belvetec.ang.ui.ScScannerActivity;
import com.belvetec.ang.ui.ScannerActivity;

import extension.Toasts;

/**
 * Permission-result callback for ScScannerActivity: a grant launches ScannerActivity via
 * scanLauncher, and a denial only shows a toast.
 */
public final class ScScanPermissionCallback extends tf.l_2 implements sf.l_2 {
    public final ScScannerActivity activity;

    @Override
    public final Object invoke(Object obj) {
        Boolean bool = (Boolean) obj;
        tf.j_2.e("it", bool);
        if (bool.booleanValue()) {
            this.activity.scanLauncher.a(new Intent(this.activity, ScannerActivity.class));
        } else {
            Toasts.toast(this.activity, com.wagnervpn.secure.R.string.toast_permission_denied);
        }
        return hf.m_2.a;
    }

    public ScScanPermissionCallback(ScScannerActivity scScannerActivity) {
        super(1);
        this.activity = scScannerActivity;
    }
}
