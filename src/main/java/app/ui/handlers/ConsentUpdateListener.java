package app.ui.handlers;

import android.util.Log;

import com.belvetec.ang.ui.MainActivity;

import i7.h1_2;

import java.util.Arrays;

import w5.o2_2;

public final class ConsentUpdateListener implements w8.a_2 {
    public final MainActivity activity;

    @Override
    public final void a(w8.e_2 formError) {
        MainActivity mainActivity = this.activity;
        tf.j_2.f("this$0", mainActivity);
        // A null formError still logs, as "null: null".
        String format = String
                .format("%s: %s", Arrays.copyOf(new Object[]{formError != null ? Integer.valueOf(formError.a) : null, formError != null ? formError.b : null}, 2));
        tf.j_2.e("format(format, *args)", format);
        Log.w("TAG", format);
        // consentInformation must be assigned before this listener fires; otherwise this path
        // throws and ads are not initialized.
        h1_2 consentInformation = mainActivity.consentInformation;
        if (consentInformation == null) {
            tf.j_2.k("consentInformation");
            throw null;
        }
        // Initialize the ads SDK only once, after consent allows it
        if (consentInformation.a()) {
            // A flag that is already set skips initialization, however often this listener fires.
            if (!mainActivity.mobileAdsInitialized.get()) {
                mainActivity.mobileAdsInitialized.set(true);
                o2_2.c().d(mainActivity, null);
            }
        }
    }

    public ConsentUpdateListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
