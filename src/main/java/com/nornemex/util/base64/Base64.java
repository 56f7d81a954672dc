package com.nornemex.util.base64;

import java.util.Arrays;

/**
 * A class for converting native Java objects into a Base64 String or back again. The decoding methods need
 * to be told which type the encoded value holds.
 *
 */
public class Base64 {
	/** Type Information for a Base64 encoded Float object */
	public static final char FLOAT = 'a';
	/** Type Information for a Base64 encoded Double object */
	public static final char DOUBLE = 'b';
	/** Type Information for a Base64 encoded Byte object */
	public static final char BYTE = 'c';
	/** Type Information for a Base64 encoded Short object */
	public static final char SHORT = 'd';
	/** Type Information for a Base64 encoded Integer object */
	public static final char INT = 'e';
	/** Type Information for a Base64 encoded Long object */
	public static final char LONG = 'f';
	/** Type Information for a Base64 encoded unsigned Byte object */
	public static final char U_BYTE = 'g';
	/** Type Information for a Base64 encoded unsigned Short object */
	public static final char U_SHORT = 'h';
	/** Type Information for a Base64 encoded unsigned Integer object */
	public static final char U_INT = 'i';
	/** Type Information for a Base64 encoded unsigned Long object */
	public static final char U_LONG = 'j';
	/** Type Information for a Base64 encoded String object */
	public static final char STRING = 'k';
	/** Type Information for a Base64 encoded Opaque object */
	public static final char OPAQUE = 'l';
	
	/**
	 * The index of each character is the 6-bit value it encodes.
	 */
	private static byte[] base64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
	/**
	 * Maps an ASCII character to its 6-bit value, with -1 for characters outside the alphabet.
	 */
	private final static int[] unbase64 = new int[128];
	
	static {
		Arrays.fill(unbase64, -1);
		for (int i = 0; i < base64.length; i++) {
			unbase64[base64[i]] = i;
		}
		// Padding decodes as zero bits, so a padded group needs no special case. The count x below
		// removes the bytes it would add.
		unbase64['='] = 0;
	}
	
	// Decodes in place: the decoded bytes overwrite the start of str, the decoded length is returned
	private static int decode(char str[]) throws InvalidBase64DataException {
		// An empty string decodes to length 0. getByte then returns 0, getString returns "" and
		// getOpaque returns an empty array, while the other getters throw as too short.
		if(str.length == 0) return 0;
		
        if(!isValidString(str.length)) {
        	throw new InvalidBase64DataException("Incomplete Base64 String");
        }
        int d = 0, e = 0, x = 0;
        int len = str.length & ~3;
        // Only the last group may carry padding, at most two '=' characters, and each removes one
        // decoded byte.
        if (str[len - 1] == '=') {
            ++x;
            if (str[len-2] == '=') ++x;
        }
        // All characters are checked before any are overwritten, so a bad string throws without
        // touching the array. The range check must come first because unbase64 only covers ASCII.
        for (int i = 0; i < len; i++) {
        	if (str[i] >= unbase64.length || unbase64[str[i]] < 0) {
        		throw new InvalidBase64DataException("Invalid Base64 character");
        	}
        }
        // Each pass turns 4 characters into one 24-bit group and writes 3 bytes. The write index d
        // gains 3 for every 4 characters that e reads, so writing in place never overwrites unread
        // input. For example, "TWE=" gives 19<<18 | 22<<12 | 4<<6 = 0x4D6100, which is bytes 0x4D,
        // 0x61, 0x00.
        while (e < len) {
            int group = (unbase64[str[e++]] << 18);
            group += (unbase64[str[e++]] << 12);
            group += (unbase64[str[e++]] << 6);
            group += (unbase64[str[e++]]);
            str[d++] = (char) ((group&0x00FF0000) >> 16);
            str[d++] = (char) ((group&0x0000FF00) >> 8);
            str[d++] = (char) ((group&0x000000FF) >> 0);
        }
        // The zero bytes produced by '=' padding are dropped here. For "TWE=", x is 1, so the
        // length is 2.
        return d - x;
	}
	/**
	 * Rebuilds a double precision value from a Base64 encoded String
	 * @param str
	 * @return The decoded double value
	 * @throws InvalidBase64DataException If there is a problem decoding the string
	 */
	public static double getDouble(String str) throws InvalidBase64DataException {
		char[] dec = str.toCharArray();
		int len = decode(dec);
		if(len < 8) {
			throw new InvalidBase64DataException("Decoded Base64 String too short");
		}
		long l = 0;
		// Decoded chars hold 0..255, so widening does not sign-extend. Bytes are read most
		// significant first, matching encode(long), and any bytes past the eighth are ignored.
		l |= ((long)dec[0]) << 56;
		l |= ((long)dec[1]) << 48;
		l |= ((long)dec[2]) << 40;
		l |= ((long)dec[3]) << 32;
		l |= ((long)dec[4]) << 24;
		l |= ((long)dec[5]) << 16;
		l |= ((long)dec[6]) << 8;
		l |= ((long)dec[7]) << 0;
		return Double.longBitsToDouble(l);
	}
	/**
	 * Rebuilds a floating point value from a Base64 encoded String
	 * @param str
	 * @return The decoded float value
	 * @throws InvalidBase64DataException If there is a problem decoding the string
	 */
	public static float getFloat(String str) throws InvalidBase64DataException {
		char[] dec = str.toCharArray();
		int len = decode(dec);
		if(len < 4) {
			throw new InvalidBase64DataException("Decoded Base64 String too short");
		}
		int i = 0;
		// Big-endian, matching encode(float), which writes the raw bits from floatToIntBits.
		i |= dec[0] << 24;
		i |= dec[1] << 16;
		i |= dec[2] << 8;
		i |= dec[3] << 0;
		return Float.intBitsToFloat(i);
	}
	/**
	 * Rebuilds a byte from a Base64 encoded String
	 * @param str
	 * @return The decoded byte value
	 * @throws InvalidBase64DataException If there is a problem decoding the string
	 */
	public static byte getByte(String str) throws InvalidBase64DataException {
		char[] dec = str.toCharArray();		
		// An empty string yields 0 instead of an exception, unlike the wider getters.
		if(decode(dec) == 0) return 0;
		return (byte)dec[0];
	}
	
	/**
	 * Rebuilds a short from a Base64 encoded String
	 * @param str
	 * @return The decoded short value
	 * @throws InvalidBase64DataException If there is a problem decoding the string
	 */
	public static short getShort(String str) throws InvalidBase64DataException {
		char[] dec = str.toCharArray();
		int len = decode(dec);
		if(len < 2) {
			throw new InvalidBase64DataException("Decoded Base64 String too short");
		}
		short s = 0;
		// Most significant byte first, matching encode(short).
		s |= (short)dec[0] << 8;
		s |= (short)dec[1] << 0;
		return s;
	}
	
	/**
	 * Rebuilds a int from a Base64 encoded String
	 * @param str	
	 * @return The decoded int value
	 * @throws InvalidBase64DataException If there is a problem decoding the string
	 */
	public static int getInt(String str) throws InvalidBase64DataException {
		char[] dec = str.toCharArray();
		int len = decode(dec);
		if(len < 4) {
			throw new InvalidBase64DataException("Decoded Base64 String too short");
		}
		int i = 0;
		i |= dec[0] << 24;
		i |= dec[1] << 16;
		i |= dec[2] << 8;
		i |= dec[3] << 0;
		return i;
	}
	
	/**
	 * Rebuilds a long from a Base64 encoded String
	 * @param str
	 * @return The decoded long value
	 * @throws InvalidBase64DataException If there is a problem decoding the string
	 */
	public static long getLong(String str) throws InvalidBase64DataException {
		char[] dec = str.toCharArray();
		int len = decode(dec);
		if(len < 8) {
			throw new InvalidBase64DataException("Decoded Base64 String too short");
		}
		long l = 0;
		l |= ((long)dec[0]) << 56;
		l |= ((long)dec[1]) << 48;
		l |= ((long)dec[2]) << 40;
		l |= ((long)dec[3]) << 32;
		l |= ((long)dec[4]) << 24;
		l |= ((long)dec[5]) << 16;
		l |= ((long)dec[6]) << 8;
		l |= ((long)dec[7]) << 0;
		return l;
	}
	
	/**
	 * Rebuilds a java.lang.String from a Base64 encoded String
	 * @param str 
	 * @return The decoded java.lang.String value
	 * @throws InvalidBase64DataException If there is a problem decoding the string
	 */
	public static String getString(String str) throws InvalidBase64DataException {
		char[] dec = str.toCharArray();
		int len = decode(dec);
		// Each decoded byte becomes one char with value 0..255, so multi-byte text encodings are
		// not recombined.
		return new String(dec, 0, len);
	}
	
	/**
	 * Rebuilds an Opaque byte[] from a Base64 encoded String
	 * @param str 
	 * @return The decoded byte[] value
	 * @throws InvalidBase64DataException If there is a problem decoding the string
	 */
	public static byte[] getOpaque(String str) throws InvalidBase64DataException {
		char[] dec = str.toCharArray();
		int len = decode(dec);
		byte[] bytes = new byte[len];
		for(int i = 0; i < len; i++) {
			// Casting back to byte restores the original signed value.
			bytes[i] = (byte)dec[i];
		}
		return bytes;
	}
	
    /**
     * Accepts only lengths that are a multiple of 4, including 0.
     */
    private final static boolean isValidString(int len) {
        int x = 0;
        if (len % 4 == 0) {
            x = len / 4 * 3;
        } else {
        	return false;
        }
        return (x % 3 == 0);
    }
    
	private static byte[] encodeInternal(byte[] value) {
		int j = 0;
		int len = value.length;
		int length = value.length;
		int mod = 0;

		if ((mod = length % 3) != 0) {
			length += (3 - mod);
		}

		// Output is 4 characters per started 3-byte group. For example, 4 input bytes round up to
		// 6, which gives 8 characters.
		length = 4 * length / 3;

		byte[] buf = new byte[length];

		int i;
		// The masks take the bits from the signed bytes before shifting, so negative bytes cannot
		// spill sign bits into the index.
		for (i = 0; i < len - len % 3; i += 3) {
			buf[j++] = base64[(value[i] & 0xfc) >> 2];
			buf[j++] = base64[(value[i] & 0x03) << 4 | (value[i + 1] & 0xf0) >> 4];
			buf[j++] = base64[(value[i + 1] & 0x0f) << 2 | (value[i + 2] & 0xc0) >> 6];
			buf[j++] = base64[value[i + 2] & 0x3f];
		}
		// One leftover byte gives 2 characters plus "==", and two leftover bytes give 3 characters
		// plus "=".
		switch (len - i) {
		case 1:
			buf[j++] = base64[(value[i] & 0xfc) >> 2];
			buf[j++] = base64[(value[i] & 3) << 4];
			buf[j++] = '=';
			buf[j++] = '=';
			break;
		case 2:
			buf[j++] = base64[(value[i] & 0xfc) >> 2];
			buf[j++] = base64[(value[i] & 0x03) << 4 | (value[i + 1] & 0xf0) >> 4];
			buf[j++] = base64[(value[i + 1] & 0x0f) << 2];
			buf[j++] = '=';
			break;
		default:
			break;
		}

		return buf;
	}
	
	/**
	 * Returns the Base64 encoding of a byte input
	 * @param b
	 * @return byte[] buffer containing ascii Base64 encoded value
	 */
	public static byte[] encode(byte b) {
		byte[] bytes = new byte[1];
		bytes[0] = b;
		return encodeInternal(bytes);
	}
	
	/**
	 * Returns the Base64 encoding of a short input
	 * @param s
	 * @return byte[] buffer containing ascii Base64 encoded value
	 */
	public static byte[] encode(short s) {
		byte[] sbytes = new byte[2];
		// Big-endian, the order the matching getter reads back.
		sbytes[0] = (byte)(s >> 8);
		sbytes[1] = (byte)s;
		return encodeInternal(sbytes);
	}
	
	/**
	 * Returns the Base64 encoding of a int input
	 * @param i
	 * @return byte[] buffer containing ascii Base64 encoded value
	 */
	public static byte[] encode(int i) {
		byte[] ibytes = new byte[4];
		ibytes[0] = (byte)(i >> 24);
		ibytes[1] = (byte)(i >> 16);
		ibytes[2] = (byte)(i >> 8);
		ibytes[3] = (byte)(i);
		return encodeInternal(ibytes);
	}
	/**
	 * Returns the Base64 encoding of a long input
	 * @param l
	 * @return byte[] buffer containing ascii Base64 encoded value
	 */
	public static byte[] encode(long l) {
		byte[] lbytes = new byte[8];
		lbytes[0] = (byte)(l >> 56);
		lbytes[1] = (byte)(l >> 48);
		lbytes[2] = (byte)(l >> 40);
		lbytes[3] = (byte)(l >> 32);
		lbytes[4] = (byte)(l >> 24);
		lbytes[5] = (byte)(l >> 16);
		lbytes[6] = (byte)(l >> 8);
		lbytes[7] = (byte)(l);
		return encodeInternal(lbytes);
	}
	
	/**
	 * Returns the Base64 encoding of a double input
	 * @param d
	 * @return byte[] buffer containing ascii Base64 encoded value
	 */
	public static byte[] encode(double d) {
		// Encodes the raw IEEE bits, so getDouble reproduces the value exactly.
		return encode(Double.doubleToLongBits(d));
	}
	/**
	 * Returns the Base64 encoding of a float input
	 * @param f
	 * @return byte[] buffer containing ascii Base64 encoded value
	 */
	public static byte[] encode(float f) {
		return encode(Float.floatToIntBits(f));
	}
	/**
	 * Returns the Base64 encoding of a byte[] input
	 * @param buffer
	 * @return byte[] buffer containing ascii Base64 encoded value
	 */
	public static byte[] encode(byte buffer[]) {
		return encodeInternal(buffer);
	}
}
