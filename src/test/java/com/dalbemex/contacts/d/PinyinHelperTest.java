package com.dalbemex.contacts.d;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PinyinHelperTest {

	@Test
	public void chineseNamesGetToneLessPinyinAndLowerCaseInitials() {
		assertEquals("zs", PinyinHelper.toPinyinInitials("张三"));
		assertEquals("li3", PinyinHelper.toPinyin("李3"));
	}
}
