package app.ui.handlers;

import android.util.Log;

/**
 * Only logs native ad load errors as domain, code and message; nothing else reacts to them.
 */
public final class NativeAdErrorLogger extends o5.c_2 {
    @Override
    public final void b(o5.j_2 error) {
        Log.d("ads native", "\n           domain: " + error.c + ", code: " + error.a + ", message: " + error.b + "\n          \"");
    }
}
