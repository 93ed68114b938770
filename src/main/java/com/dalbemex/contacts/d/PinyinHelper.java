/*
 * Converts Chinese text to pinyin with pinyin4j, either as whole toneless syllables or as initial
 * letters only. Characters with several readings use the first one. Characters with no reading are
 * kept by toPinyin and dropped by toPinyinInitials.
 */
package com.dalbemex.contacts.d;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 中文转拼音辅助类，将中文转为拼音字符串。
 */
public class PinyinHelper {
	// 获取汉字串拼音，英文字符不变
	private static HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
	
	// 返回单个字符的拼音字符串. 如果是中文字符，返回对应的拼音. 英文字符直接返回
	private static String getPinyinOf(char ch) {
		// Stays null for characters pinyin4j has no reading for, such as ASCII letters.
		String pinyin = null;
		String[] pinyinArr = null;
		try {
			pinyinArr = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(ch, outputFormat);
		} catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
			badHanyuPinyinOutputFormatCombination.printStackTrace();
		}
		if (pinyinArr != null && pinyinArr.length > 0)
			pinyin = pinyinArr[0];
		
		return pinyin;
	}
	
	public static String toPinyin(String s) {
		// Sets the shared static format on each call, so getPinyinOf returns no tone digits; for
		// example "Li张" gives "Lizhang", and s must not be null.
		outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < s.length(); ++i) {
			String s1 = getPinyinOf(s.charAt(i));
			if (s1 == null) {
				sb.append(s.charAt(i));
			} else {
				sb.append(s1);
			}
		}
		return sb.toString();
	}
	
	/**
	 * 汉字转换为汉语拼音首字母，英文字符不变
	 * 
	 * @param chines
	 *            汉字
	 * @return 拼音
	 */
	public static String toPinyinInitials(String chines) {
		StringBuffer pinyinName = new StringBuffer();
		char[] nameChar = chines.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat
				.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		
		for (int i = 0; i < nameChar.length; i++) {
			// Non-ASCII characters become the first letter of their first reading; those with no
			// reading are dropped.
			if (nameChar[i] > 128) {
				try {
					String[] pinyin = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
					if (pinyin != null && pinyin.length > 0) {
						pinyinName.append(pinyin[0].charAt(0));
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pinyinName.append(nameChar[i]);
			}
		}
		// \W strips spaces and punctuation, so "Tom 张三!" gives "Tomzs".
		return pinyinName.toString().replaceAll("\\W", "").trim();
	}
}
