/*
 * These tests pin down the null-tolerant behaviour of the StringUtils static helpers with JUnit 4
 * assertions, one test for each group: blank text, parsing with fallbacks, null-safe comparison,
 * splitting, URI building, prefix and sub-array matching, and attribute escaping. The tests share
 * no state, so they can run in any order. Their expected values encode the rules the helpers
 * follow: blank means whitespace only, bad or blank input yields the default, and null sorts
 * first.
 */
package com.rallemex.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void blankText() {
		assertTrue(StringUtils.isEmpty(null));
		// A string of only spaces and tabs counts as empty, so the check trims the text before
		// looking at its length.
		assertTrue(StringUtils.isEmpty(" \t"));
		assertFalse(StringUtils.isEmpty(" a"));
		assertNull(StringUtils.makeNullIfEmpty("  "));
		// makeNullIfEmpty returns the trimmed text, not the original.
		assertEquals("a", StringUtils.makeNullIfEmpty(" a "));
		assertEquals("", StringUtils.toString(null));
		assertEquals("a", StringUtils.toString(" a "));
		assertEquals("d", StringUtils.toString(null, "d"));
	}

	@Test
	public void parsingWithDefaults() {
		assertEquals(12, StringUtils.toInt(" 12 "));
		// Unparseable text gives 0 instead of throwing.
		assertEquals(0, StringUtils.toInt("x"));
		assertEquals(7, StringUtils.toInt(null, 7));
		assertEquals(9000000000L, StringUtils.toLong("9000000000"));
		// Blank text falls back to the given default, the same as null.
		assertEquals(3L, StringUtils.toLong(" ", 3));
		assertEquals(1.5f, StringUtils.toFloat("1.5"), 0f);
		assertEquals(2f, StringUtils.toFloat("bad", 2f), 0f);
		assertEquals(2.25, StringUtils.toDouble(" 2.25"), 0);
		assertEquals(1.0, StringUtils.toDouble(null, 1.0), 0);
		// The digit string 9 counts as true, as do yes and True.
		assertTrue(StringUtils.toBoolean("yes") && StringUtils.toBoolean("True") && StringUtils.toBoolean("9"));
		assertFalse(StringUtils.toBoolean("0") || StringUtils.toBoolean("no") || StringUtils.toBoolean(null));
		assertTrue(StringUtils.toBoolean(" ", true));
	}

	@Test
	public void nullSafeComparison() {
		assertTrue(StringUtils.equals(null, null));
		assertFalse(StringUtils.equals("a", null));
		assertTrue(StringUtils.equals("a", new String("a")));
		// Null orders before any string, and after nothing.
		assertTrue(StringUtils.compareTo(null, "a") < 0);
		assertTrue(StringUtils.compareTo("a", null) > 0);
		assertTrue(StringUtils.compareTo("a", "b") < 0);
		Object notComparable = new Object() { public String toString() { return "b"; } };
		// The object is not Comparable, so it is compared through its toString value "b", which
		// sorts after "a".
		assertTrue(StringUtils.compareTo(notComparable, "a") > 0);
	}

	@Test
	public void splitting() {
		// Each field is trimmed, and an empty field between two delimiters becomes null instead of
		// being dropped.
		assertArrayEquals(new String[] {"a", "b", null, "c"}, StringUtils.split("a, b ,,c", ','));
		// Passing false drops the empty fields.
		assertArrayEquals(new String[] {"a", "c"}, StringUtils.split("a,,c", ',', false));
		assertArrayEquals(new String[] {"a", "b", "c"}, StringUtils.split("a;b, c", new char[] {',', ';'}, true));
		// A lone delimiter yields two null fields.
		assertArrayEquals(new String[] {null, null}, StringUtils.split(",", ','));
		// Null input gives an empty array, not null.
		assertEquals(0, StringUtils.split(null, ',').length);
	}

	@Test
	public void splittingKeepsTheFieldAfterATrailingDelimiter() {
		// A trailing delimiter adds a final null field when empty fields are kept.
		assertArrayEquals(new String[] {"a", null}, StringUtils.split("a,", ','));
		assertArrayEquals(new String[] {"a", "b", null}, StringUtils.split("a,b,", ','));
		assertArrayEquals(new String[] {"a"}, StringUtils.split("a,", ',', false));
		char[] delimiters = {',', ';'};
		assertArrayEquals(new String[] {"a", "b", null}, StringUtils.split("a,b;", delimiters, true));
		assertArrayEquals(new String[] {"a", "b"}, StringUtils.split("a,b;", delimiters, false));
	}

	@Test
	public void splittingCharsAndTrimming() {
		// Unlike split, empty parts stay as empty char arrays rather than null, and the inner
		// space in "b c" is kept.
		char[][] parts = StringUtils.splitAndTrimOn(',', " a , b c,,".toCharArray());
		assertEquals(4, parts.length);
		assertEquals("a", new String(parts[0]));
		assertEquals("b c", new String(parts[1]));
		assertEquals("", new String(parts[2]));
		assertEquals("", new String(parts[3]));
		assertEquals(0, StringUtils.splitAndTrimOn(',', null).length);
	}

	@Test
	public void pathAsUri() {
		String uri = StringUtils.toURI("dir/x y.txt");
		// A relative path becomes an absolute file URI with the space encoded as %20. Only the two
		// ends are checked because the absolute prefix depends on the working directory.
		assertTrue(uri, uri.startsWith("file:/") && uri.endsWith("/dir/x%20y.txt"));
		assertNull(StringUtils.toURI((String) null));
		assertNull(StringUtils.toURI((java.io.File) null));
	}

	@Test
	public void prefixesAndParts() {
		// The third argument true means case-sensitive. A length mismatch fails either way.
		assertTrue(StringUtils.equals("Abc", "abc".toCharArray(), false));
		assertFalse(StringUtils.equals("Abc", "abc".toCharArray(), true));
		assertFalse(StringUtils.equals("Ab", "abc".toCharArray(), false));
		assertTrue(StringUtils.startsWith("Hello", "he", false));
		assertFalse(StringUtils.startsWith("Hello", "he", true));
		assertTrue(StringUtils.startsWith("Hello", "", false));
		assertFalse(StringUtils.startsWith("Hi", "Hello", false));
		assertTrue(StringUtils.startsWith("Hello", "HEL".toCharArray(), false));
		assertFalse(StringUtils.startsWith("Hello", "HEL".toCharArray(), true));
		// An offset of 1 skips the x, so "HE" is matched against the start of "Hello".
		assertTrue(StringUtils.startsWith("Hello", "xHE".toCharArray(), 1, false));
		assertFalse(StringUtils.startsWith("Hello", "xHE".toCharArray(), 1, true));
		// The search starts at index 2, which skips the b at index 1 and finds the one at 3.
		assertEquals(3, StringUtils.indexOf('b', "abcb".toCharArray(), 2));
		assertEquals(-1, StringUtils.indexOf('z', "abcb".toCharArray(), 0));
		assertEquals("bc", new String(StringUtils.subarray("abcd".toCharArray(), 1, 3)));
		// An end of -1 means up to the end of the array.
		assertEquals("cd", new String(StringUtils.subarray("abcd".toCharArray(), 2, -1)));
		// An end before the start, or past the length, yields null.
		assertNull(StringUtils.subarray("abcd".toCharArray(), 3, 1));
		assertNull(StringUtils.subarray("abcd".toCharArray(), 0, 9));
	}

	@Test
	public void escapingAttributeValues() {
		// The characters <, & and the chosen quote are escaped. Well-formed numeric references
		// such as &#38; and &#x26; pass through unchanged. The malformed &#xZZ; and the named
		// &amp; are escaped again.
		assertEquals("a&lt;b &amp; &quot;c&quot; 'd' &#38; &#x26; &amp;#xZZ; &amp;amp;",
				StringUtils.escapeValue("a<b & \"c\" 'd' &#38; &#x26; &#xZZ; &amp;", '"'));
		// With an apostrophe as the quote, only the apostrophe is escaped and the double quote is
		// left as is.
		assertEquals("\"&apos;", StringUtils.escapeValue("\"'", '\''));
		assertEquals("", StringUtils.escapeValue(null, '"'));
		assertFalse(StringUtils.isValidEntity("#-1") || StringUtils.isValidEntity("#") || StringUtils.isValidEntity("#x")
				|| StringUtils.isValidEntity("amp") || StringUtils.isValidEntity(null));
	}
}
