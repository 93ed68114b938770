/*
 * Backs a list of nearby peer profiles. loadClients filters a supplied list into clients and
 * refreshes the view. getView binds each row's name, avatar and gender icon, and gives the row its
 * own ClientClickListener. That listener opens the floating detail panel in MainActivity and reads
 * and writes the position fields held here, so those fields only reflect the most recent tap.
 */
package com.dalbemex.share.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbemex.contacts.d.ContactPhotoUtils;
import com.dalbemex.dankesharehotspot.MainActivity;
import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.model.PeerProfile;
import com.dalbemex.settings.PrefsHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * List of nearby clients with one friend flag. ClientClickListener writes yPos, xPos, arrowX and
 * bottomSpace when a row is tapped, and reads edgeMargin and filterType.
 */
public class ClientAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * getClients returns this same list, so a caller that changes it changes what the adapter
	 * shows without any notify call.
	 */
	private List clients;
	int yPos = 0;
	int xPos = 0;
	int padX = 0;
	int arrowX = 0;
	/**
	 * Margin in pixels that the click listener keeps between the float panel and the left or right
	 * edge when it pins the panel to a side.
	 */
	int edgeMargin = 10;
	public int bottomSpace;
	Context context;
	MainActivity activity;
	/**
	 * Set by the last loadClients call. A value of 1 makes the click listener slide the friend
	 * grid, and any other value the stranger grid.
	 */
	int filterType;

	public ClientAdapter(Context context, MainActivity activity) {
		inflater = LayoutInflater.from(context);
		clients = new ArrayList();
		this.context = context;
		this.activity = activity;
	}

	public List getClients() {
		return clients;
	}

	/**
	 * Keeps only entries whose friend flag equals filterType, and drops any entry whose serial
	 * number equals the one from PrefsHelper. filterType is stored so the click listener can pick
	 * the matching grid.
	 */
	public void loadClients(List list, int filterType) {
		this.filterType = filterType;
		// Cleared before filtering, so entries from an earlier call never remain, and an empty
		// input leaves the list empty.
		clients.clear();
		String selfSerial = PrefsHelper.getClientSerialNumber(context);
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			PeerProfile client = (PeerProfile) iterator.next();
			// selfSerial is the receiver of equals, so a null serial from PrefsHelper would throw.
			// Example: with filterType 1, a peer with friend 1 and a different serial is kept,
			// while a peer with friend 0 or with this device's serial is skipped.
			if (filterType == client.friend && !selfSerial.equals(client.getSerialNumber())) {
				clients.add(client);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return clients.size();
	}

	@Override
	public Object getItem(int index) {

		return clients.get(index);
	}

	@Override
	public long getItemId(int index) {

		// The row position doubles as the id, so ids change whenever loadClients reorders or
		// filters the list.
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		ClientViewHolder holder;

		if (view == null) {
			view = inflater.inflate(R.layout.client_item, null);
			holder = new ClientViewHolder(this);
			view.setTag(holder);
			holder.nameView = (TextView) view.findViewById(R.id.text_username);
			holder.headView = (ImageView) view.findViewById(R.id.img_head);
			holder.sexView = (ImageView) view.findViewById(R.id.img_client_item_sex);
		} else {
			holder = (ClientViewHolder) view.getTag();
		}

		PeerProfile client = (PeerProfile) clients.get(index);
		// A new listener is made on every bind, so a recycled row always opens the panel for the
		// client it now shows.
		view.setOnClickListener(new ClientClickListener(this, parent, client));
		holder.nameView.setText(client.getDisplayName());
		String clientSerial = client.getSerialNumber();
		// The tag is rewritten on every bind, so a recycled row always carries its current
		// client's serial.
		holder.nameView.setTag(clientSerial);

		// The default head is set first, so a recycled row never keeps the previous client's photo
		// when this client has none.
		holder.headView.setBackgroundResource(R.drawable.default_head);
		// 设置头像
		byte[] photo = client.photo;
		if (photo != null) {
			holder.headView.setBackgroundDrawable(new BitmapDrawable(ContactPhotoUtils.decodeBitmap(photo)));
		}
		// Any gender value other than 1, including 0, shows the girl icon.
		if (client.gender == 1) {
			holder.sexView.setImageResource(R.drawable.boy);
		} else {
			holder.sexView.setImageResource(R.drawable.girl);
		}

		return view;
	}

}
