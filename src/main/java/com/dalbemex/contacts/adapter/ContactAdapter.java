/*
 * Backs the contact list view with ContactEntity rows. setEntities replaces the shown rows, starts
 * a SectionIndexBuilder thread that rebuilds letterPositions (the first row index for each
 * sort-key letter), and then tells the view to redraw. getView binds each row and decides whether
 * that row starts a new letter section. searchResults is a separate list that only grows through
 * addSearchResults, and thumbnailLoader fills row photos until clearCache shuts it down.
 */
package com.dalbemex.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbemex.contacts.entity.ContactEntity;
import com.dalbemex.contacts.loader.ContactListFragment;
import com.dalbemex.contacts.d.ContactPhotoManager;
import com.dalbemex.contacts.d.ContactPhotoUtils;
import com.dalbemex.dankesharehotspot.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContactAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	public List entities;
	/**
	 * Only ever appended to; an empty search keyword shows this list.
	 */
	public List searchResults = new ArrayList();
	public ContactPhotoManager thumbnailLoader;
	/**
	 * Keys are upper-cased first letters of sort keys ("#" for a null or empty key), and values
	 * are the first row index with that letter. SectionIndexBuilder writes it on its own thread.
	 */
	public HashMap letterPositions;
	public Map positionCache;

	public ContactAdapter(Context context, List entities, ContactListFragment fragment) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.entities = new ArrayList();
		letterPositions = new HashMap();
		positionCache = new ConcurrentHashMap();
		thumbnailLoader = new ContactPhotoManager(context, R.drawable.default_contact);
	}

	public void clearCache() {
		this.thumbnailLoader.shutdown();
	}

	// Append search results.
	public void addSearchResults(List objects) {
		if (objects != null) {
			this.searchResults.addAll(objects);
		}

	}

	public void release() {

	}

	public void setEntities(List entities) {
		// The entries are copied into the adapter's own list, so later structural changes to the
		// caller's list don't change the rows; null leaves the list empty.
		this.entities.clear();

		if (entities != null) {
			this.entities.addAll(entities);
		}

		// The section index is rebuilt on a separate thread started after the copy;
		// notifyDataSetChanged runs without waiting for it to finish.
		SectionIndexBuilder sectionIndexBuilder = new SectionIndexBuilder(this);
		sectionIndexBuilder.start();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.entities.size();
	}

	@Override
	public Object getItem(int position) {
		return this.entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		if (position <= getCount())
			return ((ContactEntity) entities.get(position)).getContactId();
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		ContactViewHolder viewHolder;

		// create a view holder if needed
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.contacts_list_entry, null);
			viewHolder = new ContactViewHolder(this);

			viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.cl_thumnail);
			viewHolder.displayName = (TextView) convertView
					.findViewById(R.id.cl_displayname);
			viewHolder.numberView = (TextView) convertView
					.findViewById(R.id.number);

			viewHolder.sectionLabel = (TextView) convertView.findViewById(R.id.alpha);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ContactViewHolder) convertView.getTag();
		}

		// get the current entity
		ContactEntity entity = (ContactEntity) entities.get(i);

		viewHolder.displayName.setTag(Integer.valueOf(entity.getContactId()));

		viewHolder.numberView.setText(entity.getPhoneNumber());

		// load thumbnails.
		viewHolder.thumbnail.setImageResource(R.drawable.default_contact);
		// Photos are requested by the entity's photo id.
		thumbnailLoader.loadPhoto(viewHolder.thumbnail, entity.getPhotoId());

		// set entity name
		viewHolder.displayName.setText(entity.getDisplayName());

		// set section labels if needed
		String currentSectionLetter = ContactPhotoUtils
				.getSectionLetter(entity.getSortKey());
		String previousSectionLetter;
		// Row 0 is compared against a single space, so it shows its label whenever its letter
		// isn't " ".
		if ((i - 1) >= 0) {
			previousSectionLetter = ContactPhotoUtils
					.getSectionLetter(((ContactEntity) entities.get((i - 1)))
							.getSortKey());

		} else {
			previousSectionLetter = " ";
		}

		// Example: if getSectionLetter gives A, A, B for rows 0 to 2, rows 0 and 2 show their
		// label and row 1 hides it with GONE, which also frees its space in the layout.
		if (!previousSectionLetter.equals(currentSectionLetter)) {
			viewHolder.sectionLabel.setVisibility(View.VISIBLE);
			viewHolder.sectionLabel.setText(currentSectionLetter);
		} else {
			viewHolder.sectionLabel.setVisibility(View.GONE);
		}

		return convertView;
	}

}
