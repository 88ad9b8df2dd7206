/*
 * Adapts a one-argument Kotlin function to both a Play services success listener and an RxJava
 * Action1. It forwards each received value to the function and discards the function's result.
 */
package app.ui.handlers;


import com.google.android.gms.tasks.OnSuccessListener;
import kotlin.jvm.functions.Function1;

import rx.functions.Action1;

public final class FunctionConsumer implements OnSuccessListener, Action1 {
    public final Function1 function;

    public FunctionConsumer(Function1 function) {
        this.function = function;
    }

    @Override
    public final void call(Object value) {
        this.function.invoke(value);
    }

    @Override
    public final void onSuccess(Object value) {
        this.function.invoke(value);
    }
}
