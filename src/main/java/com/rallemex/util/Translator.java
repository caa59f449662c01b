package com.rallemex.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <p>Simple bundle based translator of strings containing sub-strings prefixed with '%' character.</p>
 * 
 * <p>If resource bundle is not specified the text is returned unchanged.</p>
 */
public class Translator {

	/**
	 * Instantiates Translator based on specified resource bundle.
	 */
	public Translator(ResourceBundle bundle) {
		this.bundle = bundle;
	}
	
	/**
	 * Translates the passed text based on individual sub-strings starting with '%' prefix.
	 */
	public String translate(String txt) {
		
		if(bundle == null || txt == null)
			return txt;

		int index = txt.indexOf('%');
		
		if(index == -1)
			return txt;

		StringBuffer buffer = new StringBuffer();
		int pos = 0;

		while(index != -1) {
			
			buffer.append(txt.substring(pos, index));			

			pos = index + 1;
			
			// A key runs from after '%' up to whitespace or the end of text, so "%title." looks up
			// "title." with the period.
			while(pos < txt.length() && !Character.isWhitespace(txt.charAt(pos)))
				pos++;
			
			buffer.append(getBundleString(txt.substring(index + 1, pos)));
			
			// Scanning resumes in the source, so a '%' inside a translation is not expanded.
			index = txt.indexOf('%', pos);
		}

		buffer.append(txt.substring(pos));

		return buffer.toString();
	}
	
	private String getBundleString(String key) {

		try {
			
			return bundle.getString(key);			
		}
		catch(MissingResourceException ex) {
			
			// A missing key shows as "!key!" instead of failing.
			return new StringBuffer().append('!').append(key).append('!').toString();
		}
	}
	
	private ResourceBundle bundle;	
}
