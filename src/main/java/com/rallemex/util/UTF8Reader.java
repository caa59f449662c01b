/*
 * Turns a byte stream into a char array, reading it as UTF-8 when every non-ASCII byte forms a
 * valid sequence, and otherwise decoding from the first non-ASCII byte onward with the platform
 * default charset. The stream entry point uses decode1 when the size, cast to int, is positive,
 * and decode0 otherwise. decode0 buffers the whole stream and decodes it in place. decode1 copies
 * the leading ASCII run straight into chars and hands the remaining bytes to the public array
 * decode. Each call overwrites the unicode field that isUnicode reports.
 */
package com.rallemex.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class UTF8Reader {
	/**
	 * Java bytes are signed, so a byte that is at least ZERO is ASCII 0x00–0x7F, and a negative
	 * byte is part of a multibyte sequence.
	 */
	private final static byte ZERO = 0;
	/**
	 * Used as the read chunk size, the initial capacity when no size is known, and the most a
	 * buffer grows by at a time.
	 */
	final static int DEFAULT_SIZE = 2048;
	
	/**
	 * Holds the result of the latest decode: true only if non-ASCII bytes were seen and all were
	 * valid UTF-8; false for pure ASCII, empty input or the charset fallback.
	 */
	private boolean unicode;
	
	public boolean isUnicode() {
		return unicode;
	}

	public char[] decode(InputStream in) throws IOException {
		return decode(in, -1);
    }
    
	/**
	 * size is only a capacity hint, because every path grows its buffers. A zero or negative size
	 * sends the call to decode0 with -1.
	 */
	public char[] decode(InputStream in, long size) throws IOException {
		int size1 = -1;
		if (size > 0) size1 = (int)size;
		if (size1 > 0) 
			 return decode1(in, size1);
		else return decode0(in, size1);
    }
	
    protected char[] decode0(InputStream in, int size) throws IOException {
        int b, b1, b2, b3, b4;
        boolean ok = true;
        int pos, mark = 0, start = -1;
        int index = 0;
        int count = 0;
        // With size 100, incr is 100; with no size, it is 2048.
        int incr = (size > 0 ? Math.min(DEFAULT_SIZE, size) : DEFAULT_SIZE);
        int rem = 0;
		byte []buf1 = new byte[incr];
		byte []buf = new byte[(size > 0 ? size : DEFAULT_SIZE)];
		
    	// A known size lets reads go straight into buf, stopping once a further chunk of incr
    	// bytes would not fit.
    	if (size > 0) {
	        while ((rem = in.read(buf, index, incr)) != -1) {
	        	if (rem > 0) {
		        	count += rem;
		        	index = count;
		        	if (index + incr > buf.length) break;
	        	}
	        }
    	}
    	
        while ((rem = in.read(buf1)) != -1) {
        	if (rem <= 0) continue;
        	// Growth adds incr when a size is known and doubles otherwise. For example, a full
        	// 2048-byte buf that receives 2048 more bytes becomes 4096 bytes; Math.max covers a
        	// chunk larger than that step.
        	if (rem + index > buf.length) {
        		pos = buf.length;
        		if (size > 0) pos += incr; else pos <<= 1;
        		byte []buf0 = new byte[Math.max(rem + index, pos)];
        		System.arraycopy(buf, 0, buf0, 0, index);
        		buf = buf0;
        	}
        	System.arraycopy(buf1, 0, buf, index, rem);
        	count += rem;
        	index = count;
        }

        // count chars are always enough for UTF-8, since 1, 2 or 3 bytes give one char and 4 bytes
        // give two.
        char[] chars = new char[count];
        index = 0;
        pos = 0;
        while (pos < count) {
            b = buf[pos++];
            if (b >= ZERO) {
                chars[index++] = (char)b;
                continue;
            }
            
            // mark and start let the fallback restart at the first non-ASCII byte and overwrite
            // chars already decoded from it.
            if (start == -1) {	// Mark the start of non-US chars
            	mark = index;
            	start = pos - 1;
            }
            
            b1 = b & 0xFF;
            // The test on 0x1E rejects leads 0xC0 and 0xC1, which could only encode ASCII. For
            // example, C3 A9 gives 0xC0 | 0x29 = 0xE9.
            if ((b1 & 0xE0) == 0xC0 && (b1 & 0x1E) != 0) {
                if ((pos < count) && (((b2 = buf[pos++] & 0xFF) & 0xC0) == 0x80)) {
                    chars[index++] = (char) ((b1 << 6 & 0x7C0) | (b2 & 0x3F));
                } else {
                    ok = false;
                }
            } else if ((b1 & 0xF0) == 0xE0) {
                // This rejects ED followed by A0 or above, which would encode surrogates, and E0
                // followed by a byte below A0, which is overlong. For example, E2 82 AC gives
                // 0x2000 | 0x080 | 0x2C = 0x20AC. A sequence cut off by count also fails.
                if ((pos + 1 < count) && (((b2 = buf[pos++] & 0xFF) & 0xC0) == 0x80) && ((b1 != 0xED) || (b2 < 0xA0)) && (((b1 & 0x0F) != 0) || ((b2 & 0x20) != 0)) && (((b3 = buf[pos++] & 0xFF) & 0xC0) == 0x80)) {
                	chars[index++] = (char) ((b1 << 12 & 0xF000) | (b2 << 6 & 0xFC0) | (b3 & 0x3F));
                } else {
                    ok = false;
                }
            } else if ((b1 & 0xF8) == 0xF0) {
                // The test on 0x30 rejects F0 followed by a byte below 0x90, which is overlong.
                if ((pos + 2 < count) && (((b2 = buf[pos++] & 0xFF) & 0xC0) == 0x80) && (((b2 & 0x30) != 0) || ((b1 & 0x07) != 0)) && (((b3 = buf[pos++] & 0xFF) & 0xC0) == 0x80) && (((b4 = buf[pos++] & 0xFF) & 0xC0) == 0x80)) {
                	// U is the plane number, and a plane above 0x10 lies past U+10FFFF. For F0 9F
                	// 98 80, U = 1, so U - 1 = 0 and the pair is D83D DE00.
                	int U = (b1 << 2 & 0x1C) | ((b2 >> 4) & 0x03);
                    if (U <= 0x10) {
                        U -= 1;
                        chars[index++] = (char) (0xD800 | ((U << 6) & 0x3C0) | ((b2 & 0x0F) << 2) | ((b3 & 0x3F) >> 4));
                        chars[index++] = (char) (0xDC00 | ((b3 << 6) & 0x3C0) | (b4 & 0x3F));
                    } else {
                        ok = false;
                    }
                } else {
                    ok = false;
                }
            }
            else ok = false;	// Stray continuation bytes and other lead bytes are not UTF-8
            
            if (ok) continue;
            unicode = false;
            // index goes back to mark, so the fallback output replaces every char decoded since
            // the first non-ASCII byte.
            if (start != -1) index = mark;
            
            // Not valid UTF-8: decode the rest with the platform charset
            Reader r = new InputStreamReader(new ByteArrayInputStream(buf, start, count - start));
            
            // Reads at most incr chars per call into the free tail of chars, and grows chars by
            // incr only when it is full.
            while (true) {
            	int incr0 = chars.length - index;
            	if (incr0 > incr) incr0 = incr;
            	else if (incr0 == 0){
            		char[] chars0 = new char[chars.length + incr];
                    System.arraycopy(chars, 0, chars0, 0, index);
                    chars = chars0;
                    incr0 = incr; 
            	}
                rem = r.read(chars, index, incr0);
                if (rem == -1) break;
                index += rem;
            }
           
            break;
        }
        
        // Pure ASCII leaves start at -1, so the flag stays false.
        if (ok) unicode = start != -1;
        
        // Trims the array to the chars actually written.
        if (index < chars.length) {
        	char[] chars0 = new char[index];
        	System.arraycopy(chars, 0, chars0, 0, index);
        	chars = chars0;
        }
        
        return chars;
    }
    
    /**
     * Writes ASCII straight from each chunk until the first negative byte. From there it gathers
     * the remaining bytes and passes them to the array decode, starting at char position mark.
     */
    protected char[] decode1(InputStream in, int size) throws IOException {
    	byte[] buf;
    	char[] chars;
    	int pos = 0, index = 0, mark = -1;
    	int count = 0, rem = 0;
    	int incr = (size > 0 ? Math.min(DEFAULT_SIZE, size) : DEFAULT_SIZE);
		buf = new byte[incr];
		chars = new char[(size > 0 ? size : DEFAULT_SIZE)];
		
		// mark stops the reading once a non-ASCII byte has been found.
		while (mark == -1 && (rem =in.read(buf)) != -1) {
			if (rem <= 0) continue;
			pos = 0;
			count += rem;
			// chars is grown before the chunk is copied, so index never runs past its end.
			if (index + rem > chars.length) {
				int len = chars.length;
        		if (size > 0) len += incr; else len <<= 1;
        		char[] chars0 = new char[Math.max(index + rem, len)];
        		System.arraycopy(chars, 0, chars0, 0, index);
        		chars = chars0;
        	}
			
			while (pos < rem) {
				byte b = buf[pos++];
				if (b < ZERO) {
					// Stepping pos back keeps the first non-ASCII byte in the bytes passed on.
					--pos;
					mark = index;
					break;
				} else chars[index++] = (char)b;
			}
		}
	        
        if (mark == -1) {
        	unicode = false;
        	if (index < chars.length) {
        		char[] chars0 = new char[index];
        		System.arraycopy(chars, 0, chars0, 0, index);
        		chars = chars0;
        	}
        	return chars;
        } else {
        	int len0, rem0;
        	byte[] buf0;
        	if (size > 0) {
        		// Bytes consumed so far are count - rem + pos, so len0 is the bytes still
        		// expected. For example, size 5000 with the byte found at pos 10 of the first
        		// 2048-byte chunk gives 4990.
        		len0 = size - count + rem - pos;
        		if (len0 <= 0) len0 = incr;
        		rem0 = rem - pos;
        		if (rem0 > len0) len0 = rem0; 
        		buf0 = new byte[len0];
        		if (rem0 > 0)
        			System.arraycopy(buf, pos, buf0, 0, rem0);
        		else rem0 = 0;
        		// After sizing buf0, len0 becomes the read length, with each read capped at incr.
        		if (len0 > incr) len0 = incr;
        		if (rem0 + len0 <= buf0.length) {
        			while ((rem = in.read(buf0, rem0, len0)) != -1) {
        				if (rem <= 0) continue;
        				rem0 += rem;
        				if (rem0 + len0 > buf0.length) break;
        			}
        		}
        	} else {
        		rem0 = rem - pos;
        		buf0 = new byte[incr];
        		if (rem0 > 0)
        			System.arraycopy(buf, pos, buf0, 0, rem0);
        		else rem0 = 0;
        	}
        	
        	// Appends any bytes beyond the expected size, growing buf0 as in decode0.
        	while ((rem = in.read(buf)) != -1) {
        		if (rem <= 0) continue;
        		if (rem + rem0 > buf0.length) {
            		int len = buf0.length;
            		if (size > 0) len += incr;else len <<= 1;
            		byte[] buf1 = new byte[Math.max(rem + rem0, len)];
            		System.arraycopy(buf0, 0, buf1, 0, rem0);
            		buf0 = buf1;
            	}
            	System.arraycopy(buf, 0, buf0, rem0, rem);
            	rem0 += rem;
        	}
        	
        	// buf0 starts with the non-ASCII byte, so the array decode sets unicode only from this
        	// tail.
        	return decode(buf0, 0, rem0, chars, index, incr);
        }
	}
    
    /**
     * count is an end offset, not a length, and chars keeps its first index chars. On invalid
     * input it decodes the range from pos again with the platform charset. incr sets the chunk
     * size and the growth step for that fallback.
     */
    public char[] decode(byte[] buf, int pos, int count, char[] chars, int index, int incr) throws IOException {
        int b, b1, b2, b3, b4;
    	boolean ok = true;
    	int start = pos, mark = index;
        
        // Makes room for one char per byte, the most that UTF-8 can need.
        if (index + count > chars.length) {
    		char[] chars0 = new char[index + count];
    		System.arraycopy(chars, 0, chars0, 0, index);
    		chars = chars0;
    	}
    	
    	while (pos < count) {
    		b = buf[pos++];
    		if (b >= ZERO) {
				chars[index++] = (char)b;
				continue;		
    		}
    	
    		b1 = b & 0xFF;
            if ((b1 & 0xE0) == 0xC0 && (b1 & 0x1E) != 0) {
                if ((pos < count) && (((b2 = buf[pos++] & 0xFF) & 0xC0) == 0x80)) {
                    chars[index++] = (char) ((b1 << 6 & 0x7C0) | (b2 & 0x3F));
                } else {
                    ok = false;
                }
            } else if ((b1 & 0xF0) == 0xE0) {
                if ((pos + 1 < count) && (((b2 = buf[pos++] & 0xFF) & 0xC0) == 0x80) && ((b1 != 0xED) || (b2 < 0xA0)) && (((b1 & 0x0F) != 0) || ((b2 & 0x20) != 0)) && (((b3 = buf[pos++] & 0xFF) & 0xC0) == 0x80)) {
                	chars[index++] = (char) ((b1 << 12 & 0xF000) | (b2 << 6 & 0xFC0) | (b3 & 0x3F));
                } else {
                    ok = false;
                }
            } else if ((b1 & 0xF8) == 0xF0) {
                if ((pos + 2 < count) && (((b2 = buf[pos++] & 0xFF) & 0xC0) == 0x80) && (((b2 & 0x30) != 0) || ((b1 & 0x07) != 0)) && (((b3 = buf[pos++] & 0xFF) & 0xC0) == 0x80) && (((b4 = buf[pos++] & 0xFF) & 0xC0) == 0x80)) {
                	int U = (b1 << 2 & 0x1C) | ((b2 >> 4) & 0x03);
                    if (U <= 0x10) {
                        U -= 1;
                        chars[index++] = (char) (0xD800 | ((U << 6) & 0x3C0) | ((b2 & 0x0F) << 2) | ((b3 & 0x3F) >> 4));
                        chars[index++] = (char) (0xDC00 | ((b3 << 6) & 0x3C0) | (b4 & 0x3F));
                    } else {
                        ok = false;
                    }
                } else {
                    ok = false;
                }
            }
            else ok = false;	// Stray continuation bytes and other lead bytes are not UTF-8
            
            // The first invalid sequence ends the UTF-8 pass.
            if (ok) continue;
            else break;
        }
    	
    	// Pure-ASCII input also sets the flag true here.
    	if (ok) unicode = true;
        else {
        	unicode = false;
        	// Not valid UTF-8: decode the whole range again with the platform charset
        	index = mark;
        	InputStreamReader in = new InputStreamReader(new ByteArrayInputStream(buf, start, count - start));
           
            int rem = 0;
            while (true) {
            	int incr0 = chars.length - index;
            	if (incr0 > incr) incr0 = incr;
            	else if (incr0 == 0){
            		char[] chars1 = new char[chars.length + incr];
                    System.arraycopy(chars, 0, chars1, 0, index);
                    chars = chars1;
                    incr0 = incr; 
            	}
                rem = in.read(chars, index, incr0);
                if (rem == -1) break;
                index += rem;
            }
        }
    	
        if (index < chars.length) {
        	char[] chars1 = new char[index];
        	System.arraycopy(chars, 0, chars1, 0, index);
        	chars = chars1;
        }
        return chars;
	}
}
