package app.utils;

import android.content.Context;

import extension.Toasts;

/** The toast helper under the name the routing editor and per-app proxy use; extension.Toasts does the work. */
public final class ToastUtils {
    public static void toast(Context context, int messageRes) {
        Toasts.toast(context, messageRes);
    }
}
