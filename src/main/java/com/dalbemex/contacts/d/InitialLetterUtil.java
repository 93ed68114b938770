package com.dalbemex.contacts.d;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public final class InitialLetterUtil {
	
	private static final int[] boundaries = { 1601, 1637, 1833, 2078, 2274, 2302,
		2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086,
		4390, 4558, 4684, 4925, 5249, 5590 };
	
	private static final String[] letters = { "a", "b", "c", "d", "e", "f", "g",
		"h", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "w", "x",
		"y", "z" };
	
	/**
	 * Get all initial letters of a Chinese ASCII/Unicode String composed with
	 * Chinese characters
	 * 
	 * @param ZHString
	 *            Chinese String
	 * @return String composed with initial letters
	 */
	public static String toInitials(String ZHString) {

		// Null or whitespace-only input yields an empty string rather than null.
		String initials = "";
		if (ZHString == null || ZHString.trim().length() == 0) {
			return initials;
		}
		// Each char is converted on its own, so the result has one entry per input char.
		for (int i = 0, n = ZHString.length(); i < n; i++) {
			initials += getInitial(ZHString.substring(i, i + 1));
		}
		return initials;
	}
	
	private static String convertCharset(String source, String from, String to) {
		try {
			// Returns the input unchanged if either charset name is unsupported.
			source = new String(source.getBytes(from), to);
		} catch (UnsupportedEncodingException e) {
			System.out.println("字符串编码转换异常：" + e.getMessage());
		}
		return source;
	}
	
	public static boolean isAsciiLetter(char letter) {
		String pattern = "^[A-Za-z]";
		Pattern reg = Pattern.compile(pattern);
		return reg.matcher(letter + "").matches();
	}
	
	/**
	 * Get the initial letter of a Chinese word or the word itself
	 * 
	 * @param ZHWord
	 *            Chinese Word
	 * @return If the input string is in Chinese, return its initial letter. If
	 *         the input string is not in Chinese and it's an ASCII or Unicode
	 *         string, return itself.
	 */
	public static String getInitial(String ZHWord) {
		
		if (ZHWord == null || ZHWord.trim().length() == 0) {
			return "";
		}
		// A two-byte GBK char becomes a two-char string whose chars hold the raw byte values; an
		// ASCII char stays one char and is returned as is.
		String ASCIIWord = convertCharset(ZHWord, "GBK", "ISO8859-1");
		
		// 非GB2312中文不做处理
		if (ASCIIWord.length() > 1) {
			// Example: chars 176 and 161 give (16 * 100) + 1 = 1601, which falls in the first
			// range and maps to "a".
			int ZHCode = (ASCIIWord.charAt(0) - 160) * 100
					+ (ASCIIWord.charAt(1) - 160);
			
			// The ranges are contiguous from 1601 to 5590, so any code in this window matches one
			// of the 23 letters and returns inside the loop.
			if (ZHCode > 1600 && ZHCode < 5590) {
				for (int i = 0; i < 23; i++) {
					if (ZHCode >= boundaries[i] && ZHCode < boundaries[i + 1]) {
						return letters[i];
					}
				}
			} else {
				// Outside the table, the bytes are converted back and only the first char is kept.
				ASCIIWord = convertCharset(ASCIIWord, "ISO8859-1", "GBK")
						.substring(0, 1);
			}
		}
		return ASCIIWord;
	}
	
}
