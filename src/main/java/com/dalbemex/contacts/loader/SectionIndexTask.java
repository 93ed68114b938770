/*
 * Finds the row where a letter's section starts, off the UI thread, and then scrolls the
 * fragment's list there. Known letters come straight from a copy of letterPositions; the lookup is
 * case-sensitive, and the map holds upper-case keys.
 */
package com.dalbemex.contacts.loader;

import android.os.AsyncTask;

import com.dalbemex.contacts.entity.ContactEntity;

import java.util.Map;
import java.util.TreeMap;

class SectionIndexTask extends AsyncTask {
	final ContactListFragment activity;

	SectionIndexTask(ContactListFragment activity) {
		this.activity = activity;
	}

	protected Integer findSectionPosition(String... keywords) {
		Map sortedMap = new TreeMap(activity.adapter.letterPositions);
		String letter = keywords[0];

		if (!sortedMap.containsKey(letter)) {

			// Fallback: the last row whose sort-key first letter sorts before the requested
			// letter, or 0 if none does. With sort keys Adam, Ben, Dora and the letter C, rows 0
			// and 1 qualify, so the result is 1.
			int index = 0;

			for (int i = 0; i < activity.adapter.entities.size(); i++) {
				ContactEntity entity = (ContactEntity) activity.adapter.entities
						.get(i);
				String sortKey = entity.getSortKey();
				if (sortKey == null || sortKey.length() == 0)
					continue;
				String sortLetter = sortKey.toUpperCase()
						.substring(0, 1);
				if (sortLetter.compareToIgnoreCase(letter) < 0)
					index = i;
			}
			return index;
		} else {
			return (Integer) sortedMap.get(letter);
		}
	}

	protected void scrollToSection(Integer position) {
		activity.listView.setSelection(position);
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		return this.findSectionPosition((String[]) arg0);
	}

	@Override
	protected void onPostExecute(Object result) {
		this.scrollToSection((Integer) result);
	}

}
