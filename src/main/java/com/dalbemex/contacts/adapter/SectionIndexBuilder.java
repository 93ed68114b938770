package com.dalbemex.contacts.adapter;

import com.dalbemex.contacts.entity.ContactEntity;

/**
 * Maps each upper-cased first letter of getSortKey to the first index where it occurs. Null
 * or empty values map to "#".
 */
class SectionIndexBuilder extends Thread {
	final ContactAdapter adapter;

	SectionIndexBuilder(ContactAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.letterPositions.clear();

		for (int i = 0; i < adapter.entities.size(); i++) {
			String contactName = ((ContactEntity) adapter.entities.get(i))
					.getSortKey();
			String letter;

			if (contactName == null || contactName.equals("")) {
				letter = "#";
			} else {
				letter = contactName.substring(0, 1).toUpperCase();
			}

			// Only the first index is kept, so each entry marks a section start only when entities
			// are ordered by that letter. Example: "anna", "Ben", "bob" gives A→0, B→1.
			if (!this.adapter.letterPositions.containsKey(letter)) {
				this.adapter.letterPositions.put(letter, i);
			}
		}
	}

}
