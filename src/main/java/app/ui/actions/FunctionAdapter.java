package app.ui.actions;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Lets one Kotlin Function1 serve as an Rx Action1; callForResult is its Rx Func1 form, kept apart
 * from Action1's void call, whose name it cannot share.
 */
public final class FunctionAdapter implements Action1 {
    public final int kind;
    public final Function1 function;

    public final Object callForResult(Object value) {
        Function1 function1 = this.function;
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        // The result is cast to List, so the wrapped function must return a List or null, or this
        // throws ClassCastException.
        return (List) function1.invoke(value);
    }

    @Override
    public final void call(Object value) {
        // Both branches invoke the function the same way; any kind other than 0 takes the default
        // branch.
        switch (this.kind) {
            case 0: {
                Function1 function1 = this.function;
                Intrinsics.checkNotNullParameter(function1, "$tmp0");
                function1.invoke(value);
                return;
            }
            default: {
                Function1 function1 = this.function;
                Intrinsics.checkNotNullParameter(function1, "$tmp0");
                function1.invoke(value);
                return;
            }
        }
    }

    public FunctionAdapter(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }
}
