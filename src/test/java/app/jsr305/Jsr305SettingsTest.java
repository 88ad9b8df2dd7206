/*
 * Tests Jsr305Settings as a value type. SettingsListLambda describes it as lowercase level names,
 * prefixing the migration level with under-migration: and leaving it out when null. Equality and
 * hashCode follow both levels, and allIgnored holds only when both levels are IGNORE.
 */
package app.jsr305;

import static org.junit.Assert.*;

import java.util.Arrays;
import kotlin.reflect.jvm.internal.impl.load.java.ReportLevel;
import org.junit.Test;

public class Jsr305SettingsTest {
    @Test
    public void levelsDescribeCompareAndPrint() {
        Jsr305Settings strict = new Jsr305Settings(ReportLevel.STRICT, ReportLevel.WARN);
        assertEquals(Arrays.asList("strict", "under-migration:warn"), Arrays.asList(new SettingsListLambda(strict).invoke()));
        assertEquals(strict, new Jsr305Settings(ReportLevel.STRICT, ReportLevel.WARN));
        assertEquals(strict.hashCode(), new Jsr305Settings(ReportLevel.STRICT, ReportLevel.WARN).hashCode());
        // A null migration level makes the settings unequal, even with the same global level.
        assertNotEquals(strict, new Jsr305Settings(ReportLevel.STRICT, null));
        assertFalse(strict.allIgnored);
        assertEquals("Jsr305Settings(globalLevel=STRICT, migrationLevel=WARN, userDefinedLevelForSpecificAnnotation={})", strict.toString());
    }

    @Test
    public void nullMigrationLevelAddsNoEntryAndBothIgnoredDisable() {
        Jsr305Settings settings = new Jsr305Settings(ReportLevel.IGNORE, null);
        assertEquals(Arrays.asList("ignore"), Arrays.asList(new SettingsListLambda(settings).invoke()));
        assertFalse(settings.allIgnored);
        assertTrue(new Jsr305Settings(ReportLevel.IGNORE, ReportLevel.IGNORE).allIgnored);
        assertEquals(Boolean.FALSE, NullabilityFalseLambda.INSTANCE.invoke(new Object()));
        // NullabilityFalseLambda answers false for any object but throws NullPointerException on
        // null, so callers must pass a non-null value.
        assertThrows(NullPointerException.class, () -> NullabilityFalseLambda.INSTANCE.invoke(null));
    }
}
