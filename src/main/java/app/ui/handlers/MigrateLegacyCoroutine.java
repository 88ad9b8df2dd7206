package app.ui.handlers;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvetec.ang.dto.AngConfig;
import com.belvetec.ang.ui.MainActivity;

import migration.LegacyConfigMigrator;

/**
 * Migrates the legacy ang_config preference into current storage, then reports the outcome in a
 * second coroutine.
 */
@mf.e_2(c = "com.belvetec.ang.ui.MainActivity$migrateLegacy$1", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
public final class MigrateLegacyCoroutine extends mf.i_2 implements sf.p_2 {

    public final MainActivity activity;

    public Object scope;

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((MigrateLegacyCoroutine) create((ki.a0_2) scope, (kf.d_2) continuation))
                .invokeSuspend(hf.m_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Boolean bool;
        ki.i1_2.y(obj);
        ki.a0_2 coroutineScope = (ki.a0_2) this.scope;
        LegacyConfigMigrator.INSTANCE.getClass();
        Context context = this.activity;
        tf.j_2.f("c", context);
        try {
            SharedPreferences sharedPreferences = this.activity.getSharedPreferences(androidx.preference.j_2.b(context), 0);
            String string = sharedPreferences.getString("ang_config", "");
            // When there is nothing to migrate, bool stays null and no result is reported.
            if (string != null && !ii.j_2.G(string)) {
                AngConfig angConfig = (AngConfig) new zb.i_2().b(AngConfig.class, string);
                int size = angConfig.getVmess().size();
                for (int i = 0; i < size; i++) {
                    Object vmess = angConfig.getVmess().get(i);
                    tf.j_2.e("angConfig.vmess[i]", vmess);
                    // Every vmess entry is migrated before the preferences and the config itself.
                    LegacyConfigMigrator.migrateVmessBean((AngConfig.VmessBean) vmess);
                }
                LegacyConfigMigrator.migratePreferences(sharedPreferences);
                LegacyConfigMigrator.migrateConfigPreferences(angConfig, sharedPreferences);
                LegacyConfigMigrator.migrateConfig(angConfig);
                // The legacy entry is removed only after every step has run, so a failure leaves
                // it in place for the next attempt.
                sharedPreferences.edit().remove("ang_config").apply();
                bool = Boolean.TRUE;
            } else {
                bool = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            bool = Boolean.FALSE;
        }
        if (bool != null) {
            qi.c_2 dispatcher = ki.m0_2.a;
            a7.b_2.f0(coroutineScope, pi.n_2.a, new MigrateLegacyResultCoroutine(bool, this.activity, null), 2);
        }
        return hf.m_2.a;
    }

    public MigrateLegacyCoroutine(MainActivity mainActivity,
                                  kf.d_2 continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final kf.d_2 create(Object obj, kf.d_2 continuation) {
        MigrateLegacyCoroutine migrateLegacyCoroutine = new MigrateLegacyCoroutine(activity, continuation);
        migrateLegacyCoroutine.scope = obj;
        return migrateLegacyCoroutine;
    }
}
