/*
 * Checks the numeric and text helpers: UTF-8 validation that reports how a buffer ends, saturating
 * request counters that report over-production through RxJavaHooks, and small rounding, geometry
 * and formatting functions.
 */
package coroutines.internal;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import org.junit.Test;
import rx.plugins.RxJavaHooks;

public class CoroutineUtilsTest {
    @Test
    public void utf8ValidAndTruncated() {
        byte[] ok = "héllo €𝄞".getBytes(StandardCharsets.UTF_8);
        // A complete, well-formed buffer gives 0.
        assertEquals(0, CoroutineUtils.validateUtf8(ok, 0, ok.length));
        byte[] euro = "€".getBytes(StandardCharsets.UTF_8);
        // When a multi-byte sequence is cut short, the bytes seen so far come back packed, with
        // the first in the low byte and each later one shifted 8 bits higher.
        assertEquals(euro[0] ^ (euro[1] << 8), CoroutineUtils.validateUtf8(euro, 0, 2));
        byte[] clef = "𝄞".getBytes(StandardCharsets.UTF_8);
        assertEquals((clef[1] << 8) ^ clef[0] ^ (clef[2] << 16), CoroutineUtils.validateUtf8(clef, 0, 3));
        assertEquals((byte) 0xC3, CoroutineUtils.validateUtf8(new byte[] {(byte) 0xC3}, 0, 1));
    }

    @Test
    public void utf8Malformed() {
        // Malformed input gives -1.
        assertEquals(-1, CoroutineUtils.validateUtf8(new byte[] {(byte) 0xC0, (byte) 0x80}, 0, 2)); // overlong
        assertEquals(-1, CoroutineUtils.validateUtf8(new byte[] {(byte) 0xED, (byte) 0xA0, (byte) 0x80}, 0, 3)); // surrogate
        assertEquals(-1, CoroutineUtils.validateUtf8(new byte[] {(byte) 0xF5, (byte) 0x80, (byte) 0x80, (byte) 0x80}, 0, 4));
        // decodeTrailingBytes reports -1 for this pair too.
        assertEquals(-1, CoroutineUtils.decodeTrailingBytes(new byte[] {(byte) 0xF5, (byte) 0x80}, 1, 2));
    }

    @Test
    public void requestedCountsSaturateAndOverProductionIsReported() {
        AtomicLong requested = new AtomicLong(Long.MAX_VALUE - 1);
        // addRequested returns the count before adding and caps the sum at Long.MAX_VALUE, so
        // MAX_VALUE - 1 plus 5 stores MAX_VALUE.
        assertEquals(Long.MAX_VALUE - 1, CoroutineUtils.addRequested(requested, 5));
        assertEquals(Long.MAX_VALUE, requested.get());
        assertEquals(Long.MAX_VALUE, CoroutineUtils.addRequested(requested, 1));
        // A count at Long.MAX_VALUE is left unchanged by subtraction.
        CoroutineUtils.subtractRequested(requested, 7);
        assertEquals(Long.MAX_VALUE, requested.get());

        List<Throwable> errors = new ArrayList<>();
        RxJavaHooks.setOnError(errors::add);
        try {
            requested.set(5);
            // Subtracting 7 from 5 clamps the count to 0 and reports the shortfall of -2 as an
            // error.
            CoroutineUtils.subtractRequested(requested, 7);
            assertEquals(0, requested.get());
            assertEquals("More produced than requested: -2", errors.get(0).getMessage());
        } finally {
            // Resets the global hooks so the error handler set above does not leak into other
            // tests.
            RxJavaHooks.reset();
        }
    }

    @Test
    public void numericAndTextHelpers() throws Exception {
        // Halves round away from zero: 2.5 gives 3 and -2.5 gives -3.
        assertEquals(3, CoroutineUtils.roundToInt(2.5f));
        assertEquals(-3, CoroutineUtils.roundToInt(-2.5f));
        float[] out = new float[2];
        CoroutineUtils.computeHalves(0.25f, out);
        assertArrayEquals(new float[] {0.5f, 0f}, out, 0f);
        CoroutineUtils.computeHalves(0.75f, out);
        assertArrayEquals(new float[] {0f, 0.5f}, out, 0f);
        // The expected 5 is the hypotenuse of a 3-4 right triangle.
        assertEquals(5f, CoroutineUtils.maxDistanceToCorner(0, 0, 3, 4), 0f);
        assertEquals(0L, CoroutineUtils.mixBits(0L));
        assertEquals(6, CoroutineUtils.sum(new int[] {1, 2, 3}));
        CoroutineUtils.checkNonNegative(0, "n");
        StringBuilder sb = new StringBuilder();
        // A null transform appends the element as it is; a non-null one appends the transform's
        // result.
        CoroutineUtils.appendElement(sb, 'c', null);
        CoroutineUtils.appendElement(sb, 7, null);
        CoroutineUtils.appendElement(sb, 8, x -> "<" + x + ">");
        assertEquals("c7<8>", sb.toString());
    }

    @Test
    public void negativeCountIsRejected() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> CoroutineUtils.checkNonNegative(-1, "size"));
        assertEquals("size cannot be negative but was: -1", e.getMessage());
    }
}
