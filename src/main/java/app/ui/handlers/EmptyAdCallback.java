package app.ui.handlers;

/**
 * Ad callback whose only method does nothing, so the event is ignored.
 */
public final class EmptyAdCallback extends o5.t_2.a_2 {
    @Override
    public final void a() {
    }
}
