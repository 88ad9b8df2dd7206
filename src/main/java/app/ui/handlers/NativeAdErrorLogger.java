/*
 * Ad listener that handles only load failures, logging the error's domain, code and message under
 * the "ads native" tag. Other ad events keep the base listener's behaviour.
 */
package app.ui.handlers;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class NativeAdErrorLogger extends AdListener {
    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        Log.d("ads native", "\n           domain: " + error.getDomain() + ", code: " + error.getCode() + ", message: " + error.getMessage() + "\n          \"");
    }
}
