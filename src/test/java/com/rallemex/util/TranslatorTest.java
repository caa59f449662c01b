/*
 * The test checks that Translator replaces each %key token with its value from the bundle and
 * turns an unknown key into !key!. It leaves text without % unchanged, and with a null bundle it
 * returns the input as given.
 */
package com.rallemex.util;

import static org.junit.Assert.*;

import java.util.ListResourceBundle;

import org.junit.Test;

public class TranslatorTest {

	@Test
	public void translatesKeysFromTheBundle() {
		Translator translator = new Translator(new ListResourceBundle() {
			protected Object[][] getContents() {
				return new Object[][] {{"greeting", "Hello"}, {"name", "World"}};
			}
		});
		assertEquals("Hello dear World", translator.translate("%greeting dear %name"));
		assertEquals("say !nokey! now", translator.translate("say %nokey now"));
		assertEquals("no keys", translator.translate("no keys"));
		assertEquals("%greeting", new Translator(null).translate("%greeting"));
	}
}
