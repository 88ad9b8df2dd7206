/*
 * Receives a list position and refreshes MainActivity's adapter: for example, 3 refreshes only row
 * 3, while -1 redraws every row.
 */
package app.ui.handlers;

import com.belvetec.ang.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class MainSelectionHandler extends Lambda implements Function1 {
    public final MainActivity activity;

    public MainSelectionHandler(MainActivity mainActivity) {
        super(1);
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object position) {
        // The value must be an Integer; it is unboxed for the comparison below.
        Integer index = (Integer) position;
        // A non-negative index refreshes one row, otherwise the whole list is refreshed.
        if (index >= 0) {
            this.activity.getAdapter().notifyItemChanged(index);
        } else {
            this.activity.getAdapter().notifyDataSetChanged();
        }
        return Unit.INSTANCE;
    }
}
