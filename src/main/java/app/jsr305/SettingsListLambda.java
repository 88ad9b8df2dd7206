package app.jsr305;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import names.FqName;

/**
 * Builds the string list form of Jsr305Settings, in this order: global level, optional migration
 * level, then one entry per annotation.
 */
public final class SettingsListLambda extends Lambda<String[]> implements Function0<String[]> {
    public final Jsr305Settings settings;

    public SettingsListLambda(Jsr305Settings jsr305Settings) {
        super(0);
        this.settings = jsr305Settings;
    }

    @Override
    public final String[] invoke() {
        jf.a_2 list = new jf.a_2<>();
        list.add(this.settings.globalLevel.d);
        ReportLevel migrationLevel = this.settings.migrationLevel;
        // A null migration level adds no "under-migration:" entry.
        if (migrationLevel != null) {
            list.add("under-migration:" + migrationLevel.d);
        }

        for (Map.Entry<FqName, ReportLevel> entry : this.settings.annotationLevels.entrySet()) {
            FqName className = entry.getKey();
            ReportLevel value = entry.getValue();
            // Each override becomes "@" + annotation name + ":" + level, one entry per map key.
            list.add("@" + className + ":" + value.d);
        }

        e9.b_2.g(list);
        return (String[]) list.toArray(new String[0]);
    }
}
