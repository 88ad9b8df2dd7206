/*
 * Holds the state of a suspended getNewDomain call on MainActivity. Its public fields carry values
 * between resumptions, and invokeSuspend stores the resumed result before calling getNewDomain
 * again with this same object.
 */
package app.ui.handlers;

import com.belvetec.ang.ui.MainActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.belvetec.ang.ui.MainActivity", f = "MainActivity.kt", l = { 605, 615 }, m = "getNewDomain")
public final class GetNewDomainContinuation extends ContinuationImpl {
    public int resultState;
    public MainActivity mainActivity;
    public int attempt;
    public int count;
    public int step;
    public String[] domains;
    public final MainActivity activity;
    public Object result;

    public GetNewDomainContinuation(MainActivity mainActivity, Continuation continuation) {
        super(continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit of resultState is set on every resume, before control returns to
        // getNewDomain.
        this.resultState |= Integer.MIN_VALUE;
        return MainActivity.getNewDomain(activity, this);
    }
}
