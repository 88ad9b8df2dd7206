/*
 * Moves settings stored as one legacy JSON entry under "ang_config" into newer forms through
 * LegacyConfigMigrator, then deletes that entry so a later run finds nothing to do. create keeps
 * the CoroutineScope the coroutine was started in, and invokeSuspend uses that scope to launch
 * MigrateLegacyResultCoroutine on the main dispatcher. The result is true on success and false on
 * any exception. When the entry is missing or blank, nothing is launched, so a result is reported
 * only for migrations that were attempted.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.SharedPreferences;


import androidx.preference.PreferenceManager;
import com.google.gson.Gson;
import com.belvetec.ang.dto.AngConfig;
import com.belvetec.ang.ui.MainActivity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import migration.LegacyConfigMigrator;

@DebugMetadata(c = "com.belvetec.ang.ui.MainActivity$migrateLegacy$1", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
public final class MigrateLegacyCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final MainActivity activity;

    // Set only by create, and it must be set before invokeSuspend runs, because the result
    // coroutine is launched in this scope.
    public Object scope;

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((MigrateLegacyCoroutine) create((CoroutineScope) scope, (Continuation) continuation))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Boolean migrated;
        ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        Context context = this.activity;
        Intrinsics.checkNotNullParameter(context, "c");
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The "" default makes an absent entry take the same blank path as an empty one.
            String json = sharedPreferences.getString("ang_config", "");
            // When there is nothing to migrate, migrated stays null and no result is reported.
            if (json != null && !StringsKt.isBlank(json)) {
                // Malformed JSON throws here and is reported as a failure by the catch below.
                AngConfig angConfig = new Gson().fromJson(json, AngConfig.class);
                int size = angConfig.getVmess().size();
                // Each vmess bean is migrated in list order before the preference steps run.
                for (int i = 0; i < size; i++) {
                    AngConfig.VmessBean vmess = angConfig.getVmess().get(i);
                    Intrinsics.checkNotNullExpressionValue(vmess, "angConfig.vmess[i]");
                    LegacyConfigMigrator.migrateVmessBean(vmess);
                }
                // These steps run in this order. If any of them throws, the "ang_config" entry is
                // not removed, so the migration is attempted again the next time this coroutine
                // runs.
                LegacyConfigMigrator.migratePreferences(sharedPreferences);
                LegacyConfigMigrator.migrateConfigPreferences(angConfig, sharedPreferences);
                LegacyConfigMigrator.migrateConfig(angConfig);
                // The entry is removed only after every migrate call has returned; apply writes
                // the change asynchronously.
                sharedPreferences.edit().remove("ang_config").apply();
                migrated = Boolean.TRUE;
            } else {
                migrated = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            migrated = Boolean.FALSE;
        }
        if (migrated != null) {
            // The result is passed to a separate coroutine on the main dispatcher, which shows the
            // toast; no parent continuation is given.
            BuildersKt.launch(coroutineScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new MigrateLegacyResultCoroutine(migrated, this.activity, null));
        }
        return Unit.INSTANCE;
    }

    public MigrateLegacyCoroutine(MainActivity mainActivity,
                                  Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        // The scope from the caller is stored on the new instance for invokeSuspend to use.
        MigrateLegacyCoroutine migrateLegacyCoroutine = new MigrateLegacyCoroutine(activity, continuation);
        migrateLegacyCoroutine.scope = scope;
        return migrateLegacyCoroutine;
    }
}
