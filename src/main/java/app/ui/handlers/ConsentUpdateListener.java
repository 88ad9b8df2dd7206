/*
 * Runs when the consent form is dismissed: it logs the form error code and message, then
 * initializes the mobile ads SDK if the stored consent now allows ad requests. It reads two pieces
 * of state from the activity, consentInformation and the mobileAdsInitialized flag, so
 * consentInformation must be set before the form can be dismissed.
 */
package app.ui.handlers;

import android.util.Log;

import com.belvetec.ang.ui.MainActivity;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import com.google.android.ump.ConsentInformation;

import kotlin.jvm.internal.Intrinsics;

public final class ConsentUpdateListener implements ConsentForm.OnConsentFormDismissedListener {
    public final MainActivity activity;

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        // With no error, both values are null and the log reads "null: null".
        Log.w("TAG", String.format("%s: %s", formError != null ? Integer.valueOf(formError.getErrorCode()) : null,
                formError != null ? formError.getMessage() : null));
        ConsentInformation consentInformation = mainActivity.consentInformation;
        if (consentInformation == null) {
            // An unset consentInformation throws here instead of skipping ads initialization.
            Intrinsics.throwUninitializedPropertyAccessException("consentInformation");
            throw null;
        }
        // Initialize the ads SDK only once, after consent allows it
        if (consentInformation.canRequestAds()) {
            // The flag is set before initialize is called, so a later dismissal finds it true and
            // skips the call.
            if (!mainActivity.mobileAdsInitialized.get()) {
                mainActivity.mobileAdsInitialized.set(true);
                MobileAds.initialize(mainActivity);
            }
        }
    }

    public ConsentUpdateListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
