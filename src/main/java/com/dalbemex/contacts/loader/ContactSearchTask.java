/*
 * Filters the adapter's contacts by a typed keyword on a background thread and puts the matches
 * into the adapter on the UI thread. The filter runs over adapter.entities as currently shown, so
 * after one search a later keyword narrows the earlier result. An empty keyword restores
 * searchResults.
 */
package com.dalbemex.contacts.loader;

import android.os.AsyncTask;

import com.dalbemex.contacts.entity.ContactEntity;
import com.dalbemex.contacts.d.InitialLetterUtil;

import java.util.ArrayList;
import java.util.List;

class ContactSearchTask extends AsyncTask {
	final ContactListFragment activity;

	ContactSearchTask(ContactListFragment activity) {
		this.activity = activity;
	}

	protected List filterContacts(final String... keywords) {
		String keyword = keywords[0].toLowerCase();
		List filteredObjects = new ArrayList();

		if (keyword == null || keyword.equals("")) {
			// This is the adapter's own searchResults list, not a copy; setEntities then copies
			// its elements into entities.
			filteredObjects = activity.adapter.searchResults;
		} else {
			// When isAsciiLetter accepts the first character, a contact also matches if the
			// initials from toInitials start with the keyword. Otherwise only the lower-cased
			// display name is compared as a prefix.
			if (InitialLetterUtil.isAsciiLetter(keyword.charAt(0))) {
				for (int i = 0; i < activity.adapter.entities.size(); i++) {
					ContactEntity entity = (ContactEntity) activity.adapter.entities
							.get(i);
					String contactName = entity.getDisplayName();

					if (contactName.toLowerCase().startsWith(keyword)) {
						filteredObjects.add(entity);
					} else {
						String initials = InitialLetterUtil
								.toInitials(contactName);

						if (initials.toLowerCase().startsWith(keyword)) {
							filteredObjects.add(entity);
						}
					}
				}
			} else {
				for (int i = 0; i < activity.adapter.entities.size(); i++) {
					ContactEntity entity = (ContactEntity) activity.adapter.entities
							.get(i);
					String contactName = entity.getDisplayName().toLowerCase();

					if (contactName.startsWith(keyword)) {
						filteredObjects.add(entity);
					}
				}
			}

		}

		return filteredObjects;
	}

	protected void showResults(List entities) {
		activity.adapter.setEntities(entities);
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		return this.filterContacts((String[]) arg0);
	}

	@Override
	protected void onPostExecute(Object result) {
		this.showResults((List) result);
	}

}
