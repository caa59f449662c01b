package com.rallemex.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Various string utilities
 */
public final class StringUtils
{
    /**
     * intern returns the pooled instance, the same object as the literal "".
     */
    public final static String EMPTY_STRING = (new String()).intern();

    public final static char[] EMPTY_CHARS = new char[0];
    
    public final static char[][] NO_CHAR_CHAR = new char[0][];
    
    public final static Object[] EMPTY_ITEMS = new Object[0];
    
    public final static String[] EMPTY_STRINGS = new String[0];
    
    /**
     * Returns true if string is null or is trimmed length is 0
     */
    public static boolean isEmpty(String source)
    {
        if(source == null)
            return true;

        // trim removes only chars up to ' ', so other Unicode spaces count as content.
        return source.trim().length() == 0;
    }

    /**
     * Makes string to be null if it was already null or empty (trimmed length is 0)
     */
    public static String makeNullIfEmpty(String source)
    {
        if(source == null)
            return null;

        source = source.trim();

        return source.length() == 0 ? null : source;
    }

    /**
     * Returns trimmed instantiated string or empty string in case of null
     */
    public static String toString(String source)
    {
        return toString(source, EMPTY_STRING);
    }

    /**
     * Returns trimmed instantiated string or default value string in case of null
     */
    public static String toString(String source, String defaultValue)
    {
        // The default is returned as given, not trimmed.
        return source == null ? defaultValue : source.trim();
    }

    /**
     * Converts source trimmed string to int or 0 in case of null or parse failure
     */
    public static int toInt(String source)
    {
        return toInt(source, 0);
    }

    /**
     * Converts source trimmed string to int or default value in case of null or parse failure
     */
    public static int toInt(String source, int defaultValue)
    {
        int result = defaultValue;

        if(source != null)
        {
            source = source.trim();

            if(source.length() > 0)
            {
                try
                {
                    // An overflow such as "2147483648" or a decimal like "1.5" fails to parse and
                    // leaves the default.
                    result = Integer.parseInt(source);
                }
                catch (Exception e) {  }
            }
        }

        return result;
    }

    /**
     * Converts source trimmed string to long or 0 in case of null or parse failure
     */
    public static long toLong(String source)
    {
        return toLong(source, 0);
    }

    /**
     * Converts source trimmed string to long or default value in case of null or parse failure
     */
    public static long toLong(String source, long defaultValue)
    {
        long result = defaultValue;

        if(source != null)
        {
            source = source.trim();

            if(source.length() > 0)
            {
                try
                {
                    result = Long.parseLong(source);
                }
                catch (Exception e) {  }
            }
        }

        return result;
    }

    /**
     * Converts source trimmed string to float or 0 in case of null or parse failure
     */
    public static float toFloat(String source)
    {
        return toFloat(source, 0.0f);
    }

    /**
     * Converts source trimmed string to float or default value in case of null or parse failure
     */
    public static float toFloat(String source, float defaultValue)
    {
        float result = defaultValue;

        if(source != null)
        {
            source = source.trim();

            if(source.length() > 0)
            {
                try
                {
                    // parseFloat also accepts "NaN", "Infinity" and a trailing 'f' or 'd', so
                    // these convert instead of falling back.
                    result = Float.parseFloat(source);
                }
                catch (Exception e) {  }
            }
        }

        return result;
    }

    /**
     * Converts source trimmed string to double or 0 in case of null or parse failure
     */
    public static double toDouble(String source)
    {
        return toDouble(source, 0.0);
    }

    /**
     * Converts source trimmed string to double or default value in case of null or parse failure
     */
    public static double toDouble(String source, double defaultValue)
    {
        double result = defaultValue;

        if(source != null)
        {
            source = source.trim();

            if(source.length() > 0)
            {
                try
                {
                    // As with floats, "NaN", "Infinity" and a trailing 'd' convert rather than
                    // falling back.
                    result = Double.parseDouble(source);
                }
                catch (Exception e) {  }
            }
        }

        return result;
    }

    /**
     * Converts source string to boolean or false in case of null or empty string
     */
    public static boolean toBoolean(String source)
    {
        return toBoolean(source, false);
    }

    /**
     * Converts source string to boolean or default value in case of null or empty string.
     * Strings starting with 't', 'T', 'y', 'Y' or a digit 1-9 are true, others false.
     */
    public static boolean toBoolean(String source, boolean defaultValue)
    {
        boolean result = defaultValue;

        if(source != null)
        {
            source = source.trim();

            if(source.length() > 0)
            {
                char ch = source.charAt(0);

                // Only the first character counts, so "yes" and "true" are true, while "0", "no"
                // and "-1" are false.
                result = (ch == 't' || ch == 'T' || ch == 'y' || ch == 'Y' || (ch > '0' && ch <= '9'));
            }
        }

        return result;
    }

    public static boolean equals(Object obj1, Object obj2)
    {
        boolean equal = false;

        // Two nulls are equal, and a single null is unequal to anything.
        if(obj1 == obj2)
            equal = true;
        else if(obj1 != null && obj2 != null)
            equal = obj1.equals(obj2);

        return equal;
    }

    public static int compareTo(Object obj1, Object obj2)
    {
        // Nulls sort first. Only obj1 is tested for Comparable; otherwise both are compared by
        // their toString text.
        if(obj1 == obj2)
            return 0;
        else if(obj1 == null)
            return -1;
        else if(obj2 == null)
            return 1;
        else if(obj1 instanceof Comparable)
            return ((Comparable)obj1).compareTo(obj2);
        else
            return obj1.toString().compareTo(obj2.toString());
    }    
    
    /**
     * Splits string by delimiter char and passed results in array
     */
    public static String[] split(String source, char delimiter)
    {
        return split(source, delimiter, true);
    }
    
    /**
     * Splits string by delimiter char and passed results in array
     */
    public static String[] split(String source, char delimiter, boolean preserveSeveralDelimiters)
    {
        String[] result = EMPTY_STRINGS;
         
        if(source != null && source.length() > 0)
        {
            StringBuffer trimmed = new StringBuffer();
            List strings = new ArrayList();

            for(int i = 0; i < source.length(); i++)
            {
                char ch = source.charAt(i);

                // The last character also closes the current field, so text after the final
                // delimiter is kept.
                if(ch == delimiter || i == source.length() - 1)
                {
                	if(ch != delimiter)
                		trimmed.append(ch);

                    if(trimmed.length() > 0)
                    {
                        String string = trimmed.toString().trim();

                        trimmed = new StringBuffer();

                        if(string.length() > 0)
                        {
                            strings.add(string);
                            // A delimiter in the last position opens one more, empty, field. The
                            // continue skips the null below, so only one null is added.
                            if(ch == delimiter && i == source.length() - 1 && preserveSeveralDelimiters)
                                strings.add(null);
                            continue;
                        }
                    }

                    // Reached only for a blank field, which is stored as null.
                    if(preserveSeveralDelimiters)
                    	strings.add(null);

                    // A trailing delimiter after a blank field also opens a final empty field, so
                    // "a,," gives ["a", null, null].
                    if(ch == delimiter && i == source.length() - 1)
                    {
                        if(preserveSeveralDelimiters)
                        	strings.add(null);

                        break;
                    }
                }
                else
                {
                    trimmed.append(ch);
                }
            }

            // With the flag off and no non-blank field, the result stays the shared EMPTY_STRINGS.
            if(strings.size() > 0)
            {
                result = new String[strings.size()];
                strings.toArray(result);
            }           
        }
      
        return result;
    }

    /**
     * Splits string by delimiter chars and passed results in array
     */
    public static String[] split(String source, char[] delimiters, boolean preserveSeveralDelimiters)
    {
    	// A single delimiter is delegated. Otherwise the loop keeps the same field rules as the
    	// char version, with any char of delimiters ending a field. An empty delimiters array
    	// leaves the whole trimmed source as one field.
    	if(delimiters.length == 1)
    		return split(source, delimiters[0], preserveSeveralDelimiters);
    	
        String[] result = EMPTY_STRINGS;
         
        if(source != null && source.length() > 0)
        {
            StringBuffer trimmed = new StringBuffer();
            List strings = new ArrayList();

            for(int i = 0; i < source.length(); i++)
            {
                char ch = source.charAt(i);
                boolean delimiter = false;
                
                for(int j = 0; j < delimiters.length; j++)
                {
                	if(ch == delimiters[j])
                	{
                		delimiter = true;
                		break;
                	}
                }
                
                if(delimiter || i == source.length() - 1)
                {
                	if(!delimiter)
                		trimmed.append(ch);

                    if(trimmed.length() > 0)
                    {
                        String string = trimmed.toString().trim();

                        trimmed = new StringBuffer();

                        if(string.length() > 0)
                        {
                            strings.add(string);
                            if(delimiter && i == source.length() - 1 && preserveSeveralDelimiters)
                                strings.add(null);
                            continue;
                        }
                    }

                    if(preserveSeveralDelimiters)
                    	strings.add(null);

                    if(delimiter && i == source.length() - 1)
                    {
                        if(preserveSeveralDelimiters)
                        	strings.add(null);

                        break;
                    }
                }
                else
                {
                    trimmed.append(ch);
                }
            }

            if(strings.size() > 0)
            {
                result = new String[strings.size()];
                strings.toArray(result);
            }           
        }
      
        return result;
    }
    
    /**
     * Splits and trims on occurrence per the given separation character
     */
	public final static char[][] splitAndTrimOn(char divider, char[] array) {

		// Each divider ends a word, so there are always dividers + 1 words, and empty words are
		// kept as zero-length arrays. Only ' ' is trimmed, not tabs. Example: " a ,, b" gives
		// ["a", "", "b"]. Null or empty input gives NO_CHAR_CHAR.
		int length = array == null ? 0 : array.length;

		if (length == 0)
			return NO_CHAR_CHAR;

		// Counted first so the result array can be sized before copying.
		int wordCount = 1;

		for (int i = 0; i < length; i++) {

			if (array[i] == divider) {
				wordCount++;
			}
		}

		char[][] split = new char[wordCount][];

		int last = 0;
		int currentWord = 0;

		for (int i = 0; i < length; i++) {

			if (array[i] == divider) {

				int start = last;
				int end = i - 1;

				// start stops at the divider, so an all-space word ends with start == i and gets a
				// length of zero below.
				while ((start < i) && (array[start] == ' '))
					start++;

				// end > start keeps at least one character when the word is not empty.
				while ((end > start) && (array[end] == ' '))
					end--;

				split[currentWord] = new char[end - start + 1];

				System.arraycopy(array, start, split[currentWord++], 0, end - start + 1);

				last = i + 1;
			}
		}

		int start = last;
		int end = length - 1;

		// The text after the last divider is the final word, and it is empty when the input ends
		// with a divider.
		while ((start < length) && (array[start] == ' '))
			start++;

		while ((end > start) && (array[end] == ' '))
			end--;

		split[currentWord] = new char[end - start + 1];

		System.arraycopy(array, start, split[currentWord++], 0, end - start + 1);

		return split;
	}
	
	/**
	 * returns the URI representation of the path
	 * @param path the path to convert
	 * @return the URI representation, or null if the path is null
	 */
	public static String toURI(String path) {
		if (path == null) {
			return null;
		}
		return toURI(new File(path));
	}
	
	/**
	 * returns the URI representation of the file
	 * @param file the file to convert
	 * @return the URI representation, or null if the file is null
	 */
	public static String toURI(File file) {
		if (file != null) {
			// File.toURI resolves a relative path against the current directory, so the result is
			// absolute.
			return file.toURI().toString();
		}
		return null;
	}
	
	public static boolean equals(String word, char[] prefix, boolean isCaseSensitive) {
    	
	    // Equal length plus a matching prefix means the whole word matches.
	    if (word.length() == prefix.length) {
	        return startsWith(word, prefix, isCaseSensitive); //avoid duplicating the code below
	    }
        return false;
	}
    
	/**
	 * Answers true if this word starts with the given prefix, optionally ignoring case.
	 */
	public static boolean startsWith(String word, String prefix, boolean isCaseSensitive) {
		
		if (isCaseSensitive)
		    return word.startsWith(prefix);
		int pLength = prefix.length();
		// An empty prefix matches any word in either mode.
		if (pLength == 0) {
		    return true;
		}
		if (pLength <= word.length()) {
	        return startsWith(word, prefix.toCharArray(), isCaseSensitive); //only build array if actually required
	    }
		return false;
	}
	
	public static boolean startsWith(String word, char[] prefix, boolean isCaseSensitive) {
		
	    int pLength = prefix.length;
	    if (pLength == 0)
	        return true;
	    if (pLength > word.length())
	        return false;

	    // Only the first prefix.length chars of word are copied for the comparison.
	    char[] w = new char[pLength];
	    word.getChars(0, pLength, w, 0);
	    
	    if (isCaseSensitive) {
	    	for (int i=0; i<w.length; i++) if (prefix[i] != w[i]) return false;
	    } else {
	    	// Both chars are lowered only when they differ exactly.
	    	for (int i=0; i<w.length; i++) if (prefix[i] != w[i]) if(Character.toLowerCase(prefix[i]) != Character.toLowerCase(w[i])) return false;
	    }
	    return true;
	}
	
	public static boolean startsWith(String word, char[] prefix, int prefixStart, boolean isCaseSensitive) {
	    // prefixStart must lie between 0 and prefix.length. The tail prefix[prefixStart..] is
	    // matched against the start of word.
	    int pLength = prefix.length - prefixStart;
	    if (pLength == 0)
	        return true;
	    if (pLength > word.length())
	        return false;

	    char[] w = new char[pLength];
	    word.getChars(0, pLength, w, 0);
	    
		if (isCaseSensitive) {
		    for (int i = 0; i < w.length; i++)
		        if (prefix[prefixStart + i] != w[i])
		            return false;
		} else {
			for (int i = 0; i < w.length; i++) {
				if (prefix[prefixStart+i] != w[i]) {
					if(Character.toLowerCase(prefix[prefixStart + i]) != Character.toLowerCase(w[i])) {
						return false;
					}
				}
			}
		}
	    return true;
	}
	
	public final static int indexOf(char toBeFound, char[] array, int start) {
		
	    // start must not be negative. The result is -1 when the char is absent or start is past
	    // the end.
	    for (int i = start; i < array.length; i++)
	        if (toBeFound == array[i])
	            return i;
	    return -1;
	}
	
	public final static char[] subarray(char[] source, int start, int end) {
	    // end is exclusive and -1 means the source length. Out-of-range bounds give null instead
	    // of throwing. Example: subarray("hello", 1, 3) gives "el", and start == end gives an
	    // empty array.
	    if (end == -1)
	        end = source.length;
	    if (start > end)
	        return null;
	    if (start < 0)
	        return null;
	    if (end > source.length)
	        return null;
	    char[] result = new char[end - start];
	    System.arraycopy(source, start, result, 0, end - start);
	    return result;
	}
	
	/**
	 * Checks whether a supplied entity is a valid character reference
	 * <pre>
	 * CharRef    ::=     '&#' [0-9]+ ';' | '&#x' [0-9a-fA-F]+ ';'
     * </pre>
	 * @param entity entity to be checked (without the leading '&' and trailing ';')
	 * @return true/false where true means a valid character reference
	 */
	protected static boolean isValidEntity(String entity) {
        if (entity == null) {
            return false;
        }
        int len = entity.length();
        if (len == 0) { // empty is NOT a valid char or entity ref
            return false;
        }
        // Only character references are accepted, and a named reference such as "amp" falls
        // through to false.
        if (entity.charAt(0) == '#') { // character reference, e.g. &#124
            if (len == 1) {
                return false;
            }
            int radix = 10;
            String num = null;
            // Only lowercase 'x' selects hex, so "#X1F" is parsed as decimal and fails.
            if (entity.charAt(1) == 'x') { // prefix indicates radix == 16
                num = entity.substring(2);
                radix = 16;
            } else {
                num = entity.substring(1);
            }
            if (num == null || num.length() == 0) {
                return false;
            }
            // Integer.parseInt accepts a leading minus, so it is rejected here.
            if (num.charAt(0) == '-') { // no '-' sign allowed
                return false;
            }
            // so only thing left should be [0-9]+ or [0-9a-fA-F]+
            try {
                // The number must fit in an int, so "#99999999999" is rejected. The value is not
                // otherwise range checked.
                Integer.parseInt(num, radix);
            } catch (NumberFormatException e) {
                return false;
            }
            return true;
        }
        return false;
    }
	
	/**
     * Escapes the specified attribute value.
     * @param  value           The attribute value to escape.
     * @param  quote           The quote character to use.
     * @return value           The escaped value
     */
	public static String escapeValue(String value, char quote) {
		// Only '<', '&' and the chosen quote are replaced. '>' and the other quote pass through,
		// and a null value gives "".
		StringBuffer newValue = new StringBuffer();
        if (value != null) {
	        int len = value.length();
	        for (int i = 0; i < len; i++) {
	            char ch = value.charAt(i);
	            switch (ch) {
	                case '<' : {
	                    newValue.append(ENT_LT);
	                    break;
	                }
	                case '&': { 
	                    // if '&' represents a character reference, pass it through
	                    boolean isUnescapedEntityRef = false;
	                    // A '&' that opens a valid numeric reference such as "&#38;" or "&#x26;"
	                    // is copied as is. Anything else, including a named entity like "&amp;",
	                    // has its '&' escaped, giving "&amp;amp;".
	                    int endEntityRefPos = value.indexOf(';', i + 1);
                        // Requires at least one character between '&' and ';', so "&;" is escaped.
                        if ( endEntityRefPos > i + 1) { // found terminating ';'
                            String charOrEntityRef = value.substring(i + 1, endEntityRefPos);
                            if (isValidEntity(charOrEntityRef)) {
                                newValue.append('&').append(charOrEntityRef).append(';');
                                // Points at the ';' so the loop increment resumes after the
                                // reference.
                                i = endEntityRefPos;
                                isUnescapedEntityRef = true;
                            }
                        }
                        if (!isUnescapedEntityRef) {
	                        newValue.append(ENT_AMP);
                        }
	                    break;
	                }
	                case '"':
	                case '\'': {
	                    if (ch == quote) {
	                        newValue.append(ch == '"' ? ENT_QUOT : ENT_APOS);
	                    } else {
	                        newValue.append(ch);
	                    }
	                    break;
	                }
	                default: {
	                    newValue.append(ch);
	                }
	            }
	        }
        }
        return newValue.toString();
    }
	
	public static final char [] ENT_LT = "&lt;".toCharArray();
	public static final char [] ENT_AMP = "&amp;".toCharArray();
	public static final char [] ENT_QUOT = "&quot;".toCharArray();
	public static final char [] ENT_APOS = "&apos;".toCharArray();
}
