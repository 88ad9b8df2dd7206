/*
 * Renders a Jsr305Settings as an array of strings. The global level's description comes first,
 * then an under-migration entry when a migration level is set, then one "@name:description" entry
 * per annotation level in map iteration order.
 */
package app.jsr305;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlin.reflect.jvm.internal.impl.name.FqName;
import kotlin.reflect.jvm.internal.impl.load.java.ReportLevel;
import kotlin.collections.CollectionsKt;
import kotlin.collections.builders.ListBuilder;

public final class SettingsListLambda extends Lambda<String[]> implements Function0<String[]> {
    public final Jsr305Settings settings;

    public SettingsListLambda(Jsr305Settings jsr305Settings) {
        super(0);
        this.settings = jsr305Settings;
    }

    @Override
    public final String[] invoke() {
        ListBuilder<String> list = new ListBuilder<>(10);
        list.add(this.settings.globalLevel.getDescription());
        ReportLevel migrationLevel = this.settings.migrationLevel;
        // A null migration level is skipped, so with no migration level and no annotation entries
        // the array holds only the global description.
        if (migrationLevel != null) {
            list.add("under-migration:" + migrationLevel.getDescription());
        }

        for (Map.Entry<FqName, ReportLevel> entry : this.settings.annotationLevels.entrySet()) {
            FqName className = entry.getKey();
            ReportLevel value = entry.getValue();
            list.add("@" + className + ":" + value.getDescription());
        }

        CollectionsKt.build(list);
        return list.toArray(new String[0]);
    }
}
