/*
 * Round-trips typed values through Base64 encoding and the typed getters. It pins the output to
 * standard padded Base64 and checks that malformed or wrongly sized input raises
 * InvalidBase64DataException.
 */
package com.nornemex.util.base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class Base64Test {

    /**
     * Base64 output uses only ASCII characters, so decoding the bytes as US-ASCII gives the exact
     * encoded text.
     */
    private static String text(byte[] encoded) {
        return new String(encoded, StandardCharsets.US_ASCII);
    }

    @Test
    public void typedValuesSurviveEncodeAndDecode() throws Exception {
        // negative values set the high bits, which catches sign extension on decode
        assertEquals((byte) -2, Base64.getByte(text(Base64.encode((byte) -2))));
        assertEquals((short) -12345, Base64.getShort(text(Base64.encode((short) -12345))));
        // The sign bit is set and the bytes 0xFF and 0xFE are negative as Java bytes, so sign
        // extension while reassembling would corrupt the upper bytes.
        assertEquals(0x80FF01FE, Base64.getInt(text(Base64.encode(0x80FF01FE))));
        assertEquals(Long.MIN_VALUE + 255, Base64.getLong(text(Base64.encode(Long.MIN_VALUE + 255))));
        assertEquals(-1.5e-300, Base64.getDouble(text(Base64.encode(-1.5e-300))), 0.0);
        assertEquals(-3.25f, Base64.getFloat(text(Base64.encode(-3.25f))), 0.0f);
        assertEquals("Nornemex", Base64.getString(text(Base64.encode("Nornemex".getBytes(StandardCharsets.US_ASCII)))));
        byte[] opaque = {0, -1, 127, -128, 42};
        assertArrayEquals(opaque, Base64.getOpaque(text(Base64.encode(opaque))));
    }

    @Test
    public void encodingIsStandardBase64WithPadding() {
        // Two input bytes are 16 bits, which fill three Base64 characters plus one '=' pad.
        assertEquals("TWE=", text(Base64.encode("Ma".getBytes(StandardCharsets.US_ASCII))));
        // The int is encoded as four big-endian bytes, 00 00 00 01. The first three give "AAAA"
        // and the last gives "AQ" plus two pads.
        assertEquals("AAAAAQ==", text(Base64.encode(1)));
    }

    @Test
    public void badInputThrowsInvalidBase64DataException() {
        assertInvalid("AAAAA");                      // length not a multiple of 4
        assertInvalid(text(Base64.encode((short) 1))); // decodes to 2 bytes, an int needs 4
        assertInvalid("");
    }

    /**
     * Uses getInt, so any input that does not decode to exactly four bytes should throw. fail sits
     * outside the catch, so its AssertionError is not swallowed.
     */
    private static void assertInvalid(String input) {
        try {
            Base64.getInt(input);
            fail("expected InvalidBase64DataException for '" + input + "'");
        } catch (InvalidBase64DataException expected) {
            // expected
        }
    }
}
