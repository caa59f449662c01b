/*
 * These tests cover UTF8Reader decoding from streams and byte arrays, along with the isUnicode
 * flag that each decode sets. Input comes through a stream that returns at most five bytes per
 * read, so multi-byte sequences and refills cross read boundaries. In the expected results, the
 * bytes count as UTF-8 until the first non-ASCII byte that does not decode. From that byte on, the
 * rest is decoded with the platform default charset. The flag is true only after a valid non-ASCII
 * sequence, and each call sets it again.
 */
package com.rallemex.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.junit.Test;

public class UTF8ReaderTest {

	/** A stream that hands out at most five bytes per read. */
	private static InputStream trickle(byte[] bytes) {
		return new ByteArrayInputStream(bytes) {
			// Only the array read is overridden, so every bulk read the reader makes is capped at
			// five bytes.
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 5));
			}
		};
	}

	private static String repeat(String s, int times) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < times; i++)
			buffer.append(s);
		return buffer.toString();
	}

	/** Decodes the bytes with decode(in) and decode(in, size), both from a trickling stream; checks the flag of each. */
	private static void assertDecodes(String expected, boolean unicode, byte[] bytes) throws Exception {
		UTF8Reader reader = new UTF8Reader();
		// One reader serves both calls, so the second check also shows that the flag is set again
		// by the later decode.
		assertEquals(expected, new String(reader.decode(trickle(bytes))));
		assertEquals(unicode, reader.isUnicode());
		assertEquals(expected, new String(reader.decode(trickle(bytes), bytes.length)));
		assertEquals(unicode, reader.isUnicode());
	}

	@Test
	public void decodesValidUtf8() throws Exception {
		String text = "a\u00e9\u20ac\uD83D\uDE00z";
		// The text covers one-, two-, three- and four-byte sequences, the last as a surrogate
		// pair.
		assertDecodes(text, true, text.getBytes("UTF-8"));
		assertEquals(text, new String(new UTF8Reader().decode1(trickle(text.getBytes("UTF-8")), -1)));
		// The long ASCII prefix puts the multi-byte characters far into the input, so decoding
		// must carry on across many reads.
		String longText = repeat("x", 3000) + text + repeat("ab\u20ac", 1000);
		assertDecodes(longText, true, longText.getBytes("UTF-8"));
	}

	@Test
	public void fallsBackToThePlatformCharsetFromTheFirstNonAsciiByte() throws Exception {
		byte[] bytes = "caf\u00e9 au lait".getBytes("ISO-8859-1");
		// The expected tail is built with the same platform charset, so the test holds whatever
		// that default is.
		assertDecodes("caf" + new String(bytes, 3, bytes.length - 3, Charset.defaultCharset()), false, bytes);
		String prefix = repeat("x", 3000);
		byte[] longBytes = (prefix + "caf\u00e9 au lait").getBytes("ISO-8859-1");
		assertDecodes(prefix + "caf" + new String(bytes, 3, bytes.length - 3, Charset.defaultCharset()), false, longBytes);
		byte[] others = "5 \u00b0C, M\u00fcller, \u00c0 la carte".getBytes("ISO-8859-1");
		// The first non-ASCII byte is the degree sign at index 2, so only "5 " is read as ASCII.
		assertDecodes("5 " + new String(others, 2, others.length - 2, Charset.defaultCharset()), false, others);
	}

	@Test
	public void plainAsciiIsNotReportedAsUnicode() throws Exception {
		assertDecodes("plain", false, "plain".getBytes("US-ASCII"));
		UTF8Reader reader = new UTF8Reader();
		reader.decode(new ByteArrayInputStream("h\u00e9".getBytes("UTF-8")), 3);
		assertTrue(reader.isUnicode());
		// The same reader was left true by the decode above, and the plain input must turn it back
		// to false.
		assertEquals("plain", new String(reader.decode(new ByteArrayInputStream("plain".getBytes("US-ASCII")), 5)));
		assertFalse(reader.isUnicode());
	}

	@Test
	public void decodesAByteRangeAfterGivenChars() throws Exception {
		UTF8Reader reader = new UTF8Reader();
		byte[] bytes = "\u00e9t\u00e9".getBytes("UTF-8");
		char[] chars = "ab".toCharArray();
		// The decoded text is appended after the first two entries of chars.
		assertEquals("ab\u00e9t\u00e9", new String(reader.decode(bytes, 0, bytes.length, chars, 2, 16)));
		assertTrue(reader.isUnicode());
		byte[] latin = "\u00e9t\u00e9".getBytes("ISO-8859-1");
		assertEquals("ab" + new String(latin, Charset.defaultCharset()), new String(reader.decode(latin, 0, latin.length, chars, 2, 16)));
		assertFalse(reader.isUnicode());
	}
}
