/*
 * Pins the static SizeConfig table: 30 entries whose ids run 1 to 30 in order, plus the
 * dimensions, step data and totals of entries 1, 24 and 30, with each total written as the sum it
 * should equal.
 */
package app.grid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SizeConfigTest {
    @Test
    public void tableHoldsSizesRegionsAndTotals() {
        assertEquals(30, SizeConfig.configs.length);
        for (int i = 0; i < SizeConfig.configs.length; i++) {
            assertEquals(i + 1, SizeConfig.configs[i].id);
        }
        SizeConfig first = SizeConfig.configs[0];
        assertEquals(10, first.width);
        assertEquals(8, first.cellWidth);
        assertEquals((3 + 5) * 1, first.total);

        SizeConfig largest = SizeConfig.configs[23];
        assertEquals("24", largest.toString());
        assertEquals(144, largest.height);
        assertEquals(62, largest.steps.base);
        assertEquals(2, largest.steps.stepList.length);
        // Entry 24's total works out to 218 * 8 + 217 * 2 = 1744 + 434 = 2178.
        assertEquals((156 + 62) * 8 + (155 + 62) * 2, largest.total);

        SizeConfig rectangular = SizeConfig.configs[29];
        assertEquals(16, rectangular.width);
        assertEquals(48, rectangular.height);
        assertEquals(14, rectangular.cellWidth);
        assertEquals(22, rectangular.cellHeight);
        assertEquals((49 + 28) * 1, rectangular.total);
    }
}
