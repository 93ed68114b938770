package com.dalbemex.contacts.loader;

import android.content.Context;
import android.provider.ContactsContract;
import android.support.v4.content.AsyncTaskLoader;

import com.dalbemex.contacts.adapter.ContactAdapter;
import com.dalbemex.contacts.c.ContactObserver;

import java.util.List;

/**
 * Loads contacts through ContactRepository off the main thread. A content observer triggers
 * reloads when contacts change.
 */
public class ContactListLoader extends AsyncTaskLoader {
	private List data;
	private ContactRepository contactRepository;
	private ContactObserver observer;
	private ContactAdapter adapter;

	public ContactListLoader(Context context, ContactAdapter adapter) {
		super(context);

		this.contactRepository = ContactRepository.getInstance(context);
		this.adapter = adapter;
	}

	@Override
	public void onCanceled(Object data) {

		// Canceled results go through the same release hook as delivered ones.
		this.deliverData((List) data);
	}

	/**
	 * Handles a request to completely reset the Loader.
	 */
	@Override
	protected void onReset() {
		// Stops loading, releases cached data and unregisters the observer, so a reset loader
		// holds nothing.
		super.onReset();

		// Ensure the loader is stopped
		onStopLoading();

		if (data != null) {
			onDataDelivered(data);
			data = null;
		}

		// Stop monitoring for changes.
		if (observer != null) {
			Context context = this.getContext();
			context.getContentResolver().unregisterContentObserver(observer);
			observer = null;
		}

	}

	/**
	 * Delivers the cached contacts, starts monitoring the contacts for changes
	 * and reloads them when they changed or were not loaded yet.
	 */
	@Override
	protected void onStartLoading() {

		if (data != null) {
			setData(data);
		}

		// The observer is registered once per start/reset cycle and watches all contact URIs below
		// Contacts.CONTENT_URI.
		if (observer == null) {
			observer = new ContactObserver(this);
			Context appContext = this.getContext();
			appContext.getContentResolver().registerContentObserver(
					ContactsContract.Contacts.CONTENT_URI, true, observer);
		}

		// takeContentChanged also clears the flag, so one change causes one reload.
		boolean configChange = this.takeContentChanged();

		if (configChange || data == null) {
			if (configChange)
				adapter.release();
			this.forceLoad();
		}
	}

	/**
	 * Cancels the current load.
	 */
	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	// Hook for releasing data handed out by the loader.
	protected void onDataDelivered(List data) {

	}

	public void deliverData(List data) {

		super.onCanceled(data);
		onDataDelivered(data);

	}

	/**
	 * Sets the data produced by the loader.
	 * 
	 * @param data
	 *            the result to be set to the loader
	 */
	public void setData(List data) {

		// A result that arrives after reset is still stored in data.
		if (isReset() && data != null) {
			// A result came in while the loader is reset. We
			// don't need the result.
			onDataDelivered(data);
		}

		this.data = data;

		// Data is always cached but only handed on while started. onStartLoading delivers it
		// later.
		if (isStarted()) {
			// Only deliver the result while the loader is started.
			super.deliverResult(data);
		}

		if (data != null) {
			onDataDelivered(data);
		}
	}

	/**
	 * All results are routed through setData so that caching and the started check always apply.
	 */
	@Override
	public void deliverResult(Object data) {
		this.setData((List) data);

	}

	@Override
	public Object loadInBackground() {
		return this.getContacts();
	}

	public List getContacts() {
		return contactRepository.loadContacts();
	}

}
