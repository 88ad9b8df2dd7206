/*
 * Handles a permission result for RoutingSettingsFragment. If granted, it opens ScannerActivity
 * through one of two launchers chosen by isClear. If denied, it shows a toast, but only while the
 * fragment still has an activity. It returns Unit as the Function1 result.
 */
package app.ui.handlers;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.belvetec.ang.ui.ScannerActivity;

import extension.Toasts;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ScanPermissionCallback extends Lambda implements Function1 {
    /**
     * Fixed per instance, so each scan mode needs its own callback instance.
     */
    public final boolean isClear;

    public final RoutingSettingsFragment fragment;

    @Override
    public final Object invoke(Object result) {
        Boolean granted = (Boolean) result;
        Intrinsics.checkNotNullExpressionValue(granted, "it");
        if (granted.booleanValue()) {
            // The flag fixed at construction picks the launcher whose result replaces the text,
            // rather than the one that appends to it.
            if (this.isClear) {
                this.fragment.scanQrCodeForReplace.launch(new Intent(this.fragment.getActivity(), ScannerActivity.class));
            } else {
                this.fragment.scanQrCodeForAppend.launch(new Intent(this.fragment.getActivity(), ScannerActivity.class));
            }
        } else {
            // getActivity returns null once the fragment is detached; in that case the denial
            // passes silently with no toast.
            FragmentActivity activity = this.fragment.getActivity();
            if (activity != null) {
                Toasts.toast(activity, com.wagnervpn.secure.R.string.toast_permission_denied);
            }
        }
        return Unit.INSTANCE;
    }

    public ScanPermissionCallback(boolean isClear, RoutingSettingsFragment routingSettingsFragment) {
        super(1);
        this.isClear = isClear;
        this.fragment = routingSettingsFragment;
    }
}
