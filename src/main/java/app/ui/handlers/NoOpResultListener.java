package app.ui.handlers;

/**
 * Accepts any result, including null, and does nothing with it.
 */
public final class NoOpResultListener implements u5.c_2 {
    @Override
    public final void a(u5.b_2 bVar) {
        // The result is ignored.
    }
}
