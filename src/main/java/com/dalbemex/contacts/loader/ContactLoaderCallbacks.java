/*
 * Connects a LoaderManager to a ContactListLoader, feeds each finished contact list into the
 * ContactAdapter, and then shows the fragment's list. setAdapter must run before the loader is
 * created, because onCreateLoader hands the current adapter to the loader.
 */
package com.dalbemex.contacts.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dalbemex.contacts.adapter.ContactAdapter;
import com.dalbemex.share.activity.BaseListFragment;

import java.util.List;

public class ContactLoaderCallbacks implements LoaderManager.LoaderCallbacks {
	private Context context;
	private BaseListFragment activity;
	private ContactAdapter adapter;

	public ContactLoaderCallbacks(Context context, BaseListFragment activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new ContactListLoader(context, this.adapter);

	}

	@Override
	public void onLoaderReset(Loader loader) {
		adapter.setEntities(null);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		this.onContactsLoaded(loader, (List) data);
	}

	/**
	 * Each load both replaces the shown rows and appends the same entries to searchResults, the
	 * list that an empty search keyword shows.
	 */
	public void onContactsLoaded(Loader loader, List data) {
		adapter.setEntities(data);
		adapter.addSearchResults(data);

		// The list animates in only when the fragment is resumed; otherwise it appears at once.
		if (activity.isResumed()) {
			activity.setListShown(true);
		} else {
			activity.setListShownNoAnimation(true);
		}

	}

	public void setAdapter(ContactAdapter adapter) {
		this.adapter = adapter;
	}

}
