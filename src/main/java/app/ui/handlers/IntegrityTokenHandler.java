/*
 * Invoked with a Play Integrity token response, it reads the token. It then starts a coroutine in
 * AfterConnectActivity's lifecycle scope that passes the activity, a newly created LoginInterface
 * and the token to BeforeConnectTask.beforeConnect. It returns Unit at once, without waiting for
 * that work.
 */
package app.ui.handlers;

import com.google.android.play.core.integrity.IntegrityTokenResponse;
import com.belvetec.ang.api.LoginInterface;
import com.belvetec.ang.ui.AfterConnectActivity;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class IntegrityTokenHandler extends Lambda implements Function1 {
    public final AfterConnectActivity activity;

    public IntegrityTokenHandler(AfterConnectActivity afterConnectActivity) {
        // The arity given to Lambda is 1, matching the single response argument of invoke.
        super(1);
        this.activity = afterConnectActivity;
    }

    @Override
    public final Object invoke(Object response) {
        // The value must be an IntegrityTokenResponse; any other type throws ClassCastException
        // here.
        String token = ((IntegrityTokenResponse) response).token();
        AfterConnectActivity afterConnectActivity = this.activity;
        LoginInterface loginInterface = LoginInterface.Companion.create();
        // Sends the token from a coroutine in the activity's lifecycle scope.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(afterConnectActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new BeforeConnectTask(afterConnectActivity, loginInterface, token).beforeConnect(cont));
        return Unit.INSTANCE;
    }
}
