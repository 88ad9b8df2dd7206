/*
 * A one-argument Kotlin function, shared through INSTANCE, that rejects a null argument and
 * otherwise answers false for any value.
 */
package app.jsr305;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NullabilityFalseLambda extends Lambda implements Function1 {
    public static final NullabilityFalseLambda INSTANCE = new NullabilityFalseLambda();

    public NullabilityFalseLambda() {
        super(1);
    }

    @Override
    public final Object invoke(Object extractNullability) {
        Intrinsics.checkNotNullParameter(extractNullability, "$this$extractNullability");
        return false;
    }
}
