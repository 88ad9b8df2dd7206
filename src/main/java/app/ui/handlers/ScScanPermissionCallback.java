/*
 * Handles a permission request result for ScScannerActivity. A granted result launches
 * ScannerActivity through the activity's scanLauncher; a denied one shows a permission-denied
 * toast.
 */
package app.ui.handlers;

import android.content.Intent;

import com.belvetec.ang.ui.ScScannerActivity;
import com.belvetec.ang.ui.ScannerActivity;

import extension.Toasts;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ScScanPermissionCallback extends Lambda implements Function1 {
    public final ScScannerActivity activity;

    @Override
    public final Object invoke(Object result) {
        Boolean granted = (Boolean) result;
        // The result must be a non-null Boolean; a null throws here instead of being treated as a
        // denial.
        Intrinsics.checkNotNullExpressionValue(granted, "it");
        if (granted.booleanValue()) {
            this.activity.scanLauncher.launch(new Intent(this.activity, ScannerActivity.class));
        } else {
            Toasts.toast(this.activity, com.wagnervpn.secure.R.string.toast_permission_denied);
        }
        return Unit.INSTANCE;
    }

    public ScScanPermissionCallback(ScScannerActivity scScannerActivity) {
        super(1);
        this.activity = scScannerActivity;
    }
}
