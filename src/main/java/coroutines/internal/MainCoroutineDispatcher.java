/*
 * Base for main-thread dispatchers. getImmediate narrows its return type to this class, and
 * toString reports the name under which Dispatchers exposes the instance.
 */
package coroutines.internal;

import kotlinx.coroutines.DebugStringsKt;
import kotlinx.coroutines.Dispatchers;

public abstract class MainCoroutineDispatcher extends kotlinx.coroutines.MainCoroutineDispatcher {
    public abstract MainCoroutineDispatcher getImmediate();

    /**
     * Names the main dispatcher and its immediate variant; anything else prints its class name and
     * hex address.
     */
    @Override
    public String toString() {
        String str;
        kotlinx.coroutines.MainCoroutineDispatcher mainCoroutineDispatcher = Dispatchers.getMain();
        if (this == mainCoroutineDispatcher) {
            str = "Dispatchers.Main";
        } else {
            kotlinx.coroutines.MainCoroutineDispatcher immediate = null;
            try {
                // When getImmediate throws UnsupportedOperationException, immediate stays null.
                // This instance then cannot match it and falls through to the class name and hex
                // address.
                immediate = mainCoroutineDispatcher.getImmediate();
            } catch (UnsupportedOperationException e) {
                // no immediate dispatcher available
            }
            if (this == immediate) {
                str = "Dispatchers.Main.immediate";
            } else {
                str = null;
            }
        }
        return str != null ? str : getClass().getSimpleName() + "@" + DebugStringsKt.getHexAddress(this);
    }
}
