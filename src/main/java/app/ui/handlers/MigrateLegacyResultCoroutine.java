package app.ui.handlers;

import com.belvetec.ang.ui.MainActivity;

import extension.Toasts;

/**
 * Shows the migration outcome. migrated is never null here, because the caller starts this only
 * with TRUE or FALSE.
 */
@mf.e_2(c = "com.belvetec.ang.ui.MainActivity$migrateLegacy$1$1", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
public final class MigrateLegacyResultCoroutine extends mf.i_2 implements sf.p_2 {
    public final Boolean migrated;

    public final MainActivity activity;

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((MigrateLegacyResultCoroutine) create((ki.a0_2) scope, (kf.d_2) continuation)).invokeSuspend(hf.m_2.a);
    }

    public MigrateLegacyResultCoroutine(Boolean bool, MainActivity mainActivity, kf.d_2 continuation) {
        super(2, continuation);
        this.migrated = bool;
        this.activity = mainActivity;
    }

    @Override
    public final kf.d_2 create(Object obj, kf.d_2 continuation) {
        return new MigrateLegacyResultCoroutine(migrated, activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ki.i1_2.y(obj);
        boolean booleanValue = this.migrated.booleanValue();
        MainActivity mainActivity = this.activity;
        if (booleanValue) {
            String string = mainActivity.getString(com.wagnervpn.secure.R.string.migration_success);
            tf.j_2.e("getString(R.string.migration_success)", string);
            Toasts.toast(mainActivity, string);
            // The server list is reloaded only on success, so the migrated entries appear without
            // a restart.
            mainActivity.getMainViewModel().reloadServerList();
        } else {
            String failMessage = mainActivity.getString(com.wagnervpn.secure.R.string.migration_fail);
            tf.j_2.e("getString(R.string.migration_fail)", failMessage);
            Toasts.toast(mainActivity, failMessage);
        }
        return hf.m_2.a;
    }
}
