package com.dalbemex.contacts.d;

/**
 * 中文转拼音辅助类，将中文转为拼音字符串。
 */
public class PinyinHelper {
	// 获取汉字串拼音，英文字符不变
	private static c.a.a.a.b_2 outputFormat = new c.a.a.a.b_2();
	
	// 返回单个字符的拼音字符串. 如果是中文字符，返回对应的拼音. 英文字符直接返回
	private static String getPinyinOf(char ch) {
		// Returns null when no reading is found, and callers then keep the char as is. Only the
		// first reading is used.
		String pinyin = null;
		String[] pinyinArr = null;
		try {
			pinyinArr = c.a.a.e.a(ch, outputFormat);
		} catch (c.a.a.a.a.a_2 badHanyuPinyinOutputFormatCombination) {
			badHanyuPinyinOutputFormatCombination.printStackTrace();
		}
		if (pinyinArr != null)
			pinyin = pinyinArr[0];
		
		return pinyin;
	}
	
	public static String toPinyin(String s) {
		// Changes the shared static format on every call before converting.
		outputFormat.a(c.a.a.a.c_2.b);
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
		c.a.a.a.b_2 defaultFormat = new c.a.a.a.b_2();
		defaultFormat
				.a(c.a.a.a.a_2.b);
		defaultFormat.a(c.a.a.a.c_2.b);
		
		for (int i = 0; i < nameChar.length; i++) {
			// Only chars above 128 are converted, to the first letter of their first reading;
			// chars with no reading are dropped.
			if (nameChar[i] > 128) {
				try {
					String[] pinyin = c.a.a.e.a(nameChar[i], defaultFormat);
					if (pinyin != null) {
						pinyinName.append(pinyin[0].charAt(0));
					}
				} catch (c.a.a.a.a.a_2 e) {
					e.printStackTrace();
				}
			} else {
				pinyinName.append(nameChar[i]);
			}
		}
		// Strips every non-word char, including spaces and punctuation, e.g. "A B-1" gives "AB1".
		return pinyinName.toString().replaceAll("\\W", "").trim();
	}
}
