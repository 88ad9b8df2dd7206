package styles;

/**
 * How a toast looks: its layout (with a TextView android.R.id.message), gravity and y offset.
 */
public final class ToastStyle {
    public final int layoutRes;
    public final int gravity;
    public final int yOffset;

    public ToastStyle(int layoutRes, int gravity, int yOffset) {
        this.layoutRes = layoutRes;
        this.gravity = gravity;
        this.yOffset = yOffset;
    }
}
