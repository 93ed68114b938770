/*
 * Orders ContactEntity objects by the toneless pinyin of their display names, ignoring case, so 李四
 * (lisi) sorts before 张三 (zhangsan).
 */
package com.dalbemex.contacts.d;

import com.dalbemex.contacts.entity.ContactEntity;

import java.util.Comparator;

public class ContactNameComparator implements Comparator {
	
	public int compareByPinyin(ContactEntity c1, ContactEntity c2) {
		String py1 = PinyinHelper.toPinyin(c1.getDisplayName());
		String py2 = PinyinHelper.toPinyin(c2.getDisplayName());
		
		return py1.compareToIgnoreCase(py2);
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		// Both arguments must be ContactEntity objects, or the cast throws.
		ContactEntity c1 = (ContactEntity) lhs;
		ContactEntity c2 = (ContactEntity) rhs;
		return compareByPinyin(c1, c2);
	}
}
