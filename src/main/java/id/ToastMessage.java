/*
 * A mutable holder of a toast's text and style, read by ToastPresenter.
 */
package id;

import styles.ToastStyle;

public final class ToastMessage {
    public CharSequence title;
    public ToastStyle style;
}
