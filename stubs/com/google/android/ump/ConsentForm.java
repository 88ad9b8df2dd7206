// Stand-in for Google UMP consent SDK (com.google.android.ump.ConsentForm).
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /** error is null when the form was not needed or closed normally. */
        void onConsentFormDismissed(FormError error);
    }
}
