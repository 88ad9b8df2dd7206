/*
 * Holds JSR-305 nullability report levels (a global level, an optional migration level and
 * per-annotation levels), with equality, hashing and text over those three fields. allIgnored is
 * fixed at construction and is true only when both the global and the migration level are IGNORE.
 * The constructor also wraps a SettingsListLambda around this instance, which renders these same
 * fields as description strings.
 */
package app.jsr305;

import java.util.Map;

import kotlin.reflect.jvm.internal.impl.name.FqName;
import kotlin.reflect.jvm.internal.impl.load.java.ReportLevel;
import kotlin.LazyKt;
import kotlin.collections.MapsKt;

public final class Jsr305Settings {
    public final Map<FqName, ReportLevel> annotationLevels;
    public final boolean allIgnored;
    public final ReportLevel globalLevel;
    public final ReportLevel migrationLevel;

    public Jsr305Settings(ReportLevel globalLevel, ReportLevel migrationLevel) {
        this.globalLevel = globalLevel;
        this.migrationLevel = migrationLevel;
        // Only this constructor assigns the map, and it assigns the empty map, so the
        // per-annotation levels are always empty here.
        this.annotationLevels = MapsKt.emptyMap();
        LazyKt.lazy(new SettingsListLambda(this));
        this.allIgnored = globalLevel == ReportLevel.IGNORE && this.migrationLevel == ReportLevel.IGNORE;
    }

    public Jsr305Settings() {
        throw null;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Jsr305Settings)) {
            return false;
        }
        Jsr305Settings that = (Jsr305Settings)other;
        if (this.globalLevel != that.globalLevel) {
            return false;
        }
        if (this.migrationLevel != that.migrationLevel) {
            return false;
        }
        if (!this.annotationLevels.equals(that.annotationLevels)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hashCode = this.globalLevel.hashCode() * 31;
        ReportLevel migrationLevel = this.migrationLevel;
        // A null migration level hashes as 0, giving (g*31 + 0)*31 + a for global hash g and map
        // hash a.
        int combined = (hashCode + (migrationLevel == null ? 0 : migrationLevel.hashCode())) * 31;
        return this.annotationLevels.hashCode() + combined;
    }

    @Override
    public final String toString() {
        return "Jsr305Settings(globalLevel=" + this.globalLevel + ", migrationLevel=" + this.migrationLevel + ", userDefinedLevelForSpecificAnnotation=" + this.annotationLevels + ')';
    }
}
