/*
 * Reports a legacy migration result in the UI. When migrated is true, it shows a success toast and
 * reloads the server list; otherwise it shows a failure toast. invoke goes through create, which
 * copies migrated and activity into a fresh instance, and invokeSuspend runs in one pass with no
 * suspension. migrated must not be null because booleanValue is called on it;
 * MigrateLegacyCoroutine launches this coroutine only with TRUE or FALSE.
 */
package app.ui.handlers;

import com.belvetec.ang.ui.MainActivity;

import extension.Toasts;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.belvetec.ang.ui.MainActivity$migrateLegacy$1$1", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
public final class MigrateLegacyResultCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // A boxed flag that is unboxed in invokeSuspend; a null value would throw there.
    public final Boolean migrated;

    public final MainActivity activity;

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((MigrateLegacyResultCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    public MigrateLegacyResultCoroutine(Boolean migrated, MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.migrated = migrated;
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new MigrateLegacyResultCoroutine(migrated, activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure, so no toast is shown in that case.
        ResultKt.throwOnFailure(result);
        MainActivity mainActivity = this.activity;
        if (this.migrated.booleanValue()) {
            String successMessage = mainActivity.getString(com.wagnervpn.secure.R.string.migration_success);
            Intrinsics.checkNotNullExpressionValue(successMessage, "getString(R.string.migration_success)");
            Toasts.toast(mainActivity, successMessage);
            // Only the success path reloads the server list; a failure leaves the list as it was.
            mainActivity.getMainViewModel().reloadServerList();
        } else {
            String failMessage = mainActivity.getString(com.wagnervpn.secure.R.string.migration_fail);
            Intrinsics.checkNotNullExpressionValue(failMessage, "getString(R.string.migration_fail)");
            Toasts.toast(mainActivity, failMessage);
        }
        return Unit.INSTANCE;
    }
}
