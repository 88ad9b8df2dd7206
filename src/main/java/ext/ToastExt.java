package ext;

import android.content.Context;

import extension.Toasts;

/** The toast helper under the name ConfigQrDialogListener uses; extension.Toasts does the work. */
public final class ToastExt {
    public static void toast(Context context, int messageRes) {
        Toasts.toast(context, messageRes);
    }

    public static void toastMessage(Context context, String message) {
        Toasts.toast(context, message);
    }
}
