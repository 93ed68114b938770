/*
 * List of received transfers that loads all records in the background and keeps the full set in
 * items. It shows the adapter only the entries that match the current category ("all" matches
 * everything). A broadcast receiver, user updates and LoadItemTask add single entries at the top,
 * and the activity's received count follows the adapter size. initView must run first: it inflates
 * the layout, creates the list and adapter, and starts loading. release tears down the receiver,
 * the task and the references.
 */
package com.dalbemex.share.view;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbemex.dankesharehotspot.MainActivity;
import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.model.TransferInfo;
import com.dalbemex.share.adapter.ReceivedAdapter;
import com.dalbemex.share.adapter.ReceivedSuccessReceiver;
import com.dalbemex.share.receiver.UserEventListener;

import java.util.ArrayList;
import java.util.List;

public class ContentListLayout extends LinearLayout implements UserEventListener {

	private LayoutInflater inflater;
	private View rootView;
	ReceivedAdapter adapter;
	private ListView listView;

	Context context;
	String category;
	/**
	 * Unfiltered list of every loaded entry. The adapter holds only the category-filtered subset,
	 * so setCategory can refilter from here.
	 */
	public List items;

	/**
	 * Set by startLoading and reload. Single-item additions are ignored until it is true.
	 */
	private boolean started = false;
	public boolean loaded = false;

	int scrollOffset = 0;
	private int pageSize = 0;
	private int firstOffset = 0;
	private int prevOffset = 0;
	private int totalCount = 0;
	private boolean paused = false;
	private boolean sending = false;
	private boolean visible = true;
	boolean refreshing = false;
	private long lastId = 0;
	private LoadListTask loadTask;

	private ReceivedSuccessReceiver receiver;
	
	public MainActivity activity; 
	public ContentListLayout(Context context) {
		super(context);
		// The context must be a MainActivity, or this cast throws ClassCastException.
		activity = (MainActivity) context;
		attachContext(context);
	}

	private void attachContext(Context context) {
		this.context = context;
		activity = (MainActivity) context;
		this.inflater = LayoutInflater.from(context);
	}

	private void registerReceiver(){
		receiver = new ReceivedSuccessReceiver(ContentListLayout.this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dalbemex.share.RECEIVED_SUCCESS");
		context.registerReceiver(receiver, filter);
	}
	
	private void unregisterReceiver(){
		if(receiver != null){
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	private void initListView(){
		listView = (ListView) rootView.findViewById(R.id.list_content);
		pageSize = 90;
		listView.setFastScrollEnabled(true);
		TextView emptyText = new TextView(context);
		emptyText.setText(R.string.nodata);
		emptyText.setGravity(Gravity.CENTER);
		emptyText.setTextColor(Color.BLACK);
		listView.setEmptyView(emptyText);
		
		adapter = new ReceivedAdapter(context, this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new ContentScrollListener(this));
		
	}
	
	private void cancelLoadTask(){
		if(loadTask != null){
			loadTask.cancel(true);
			loadTask = null;
		}
	}
	public void initView() {
		rootView = inflater.inflate(R.layout.received, this, true);
		
		category = "all";
		items = new ArrayList<TransferInfo>();
		
		registerReceiver();
		
		initListView();
		
		startLoading();
	}

	@Override
	public void onUserUpdate(long uid, String name) {
		if (started) {
			LoadItemTask loadItemTask = new LoadItemTask(this);
			loadItemTask.execute(uid);
		}
	}

	public void addItem(TransferInfo item) {
		if (started && item != null && adapter != null) {
			// The entry always goes to the front of items, even when the current filter hides it
			// from the adapter, so a later category change can show it.
			items.add(0, item);
			if(category.equals("all") || item.getCategory().equals(category)){
				adapter.addItemFirst(item);	
				if(activity != null){
					activity.setReceivedCount(adapter.getCount());
				}
			}
		}
	}
	

	/**
	 * Unregisters the receiver and cancels any pending load before nulling the adapter and
	 * context. Afterwards the adapter and context are null, and addItem ignores new entries
	 * because the adapter is null.
	 */
	public void release() {
		adapter.release();
		unregisterReceiver();
		cancelLoadTask();
		adapter = null;
		context = null;
		rootView = null;
	}

	public void startLoading() {
		started = true;
		loadTask = new LoadListTask(this);
	
		loadTask.execute();
	}

	public void reload() {
		started = true;
		lastId = 0;
		// The old task is cancelled and adapter.items cleared before the new load, because
		// LoadListTask appends rather than replaces.
		cancelLoadTask();
		adapter.items.clear();
		adapter.notifyDataSetChanged();
		loadTask = new LoadListTask(this);
		loadTask.execute();
	}

	public void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

	public ReceivedAdapter getAdapter() {
		return adapter;
	}

	public String getCategory() {
		return category;
	}

	public boolean getStartLoad(){
		return started;
	}
	/**
	 * A null category is ignored. Otherwise the adapter gets a fresh filtered copy of items. For
	 * example, with items in categories a, b, a and category "a", two entries are shown.
	 */
	public void setCategory(String category) {

		if (category != null) {
			this.category = category;

			List<TransferInfo> temps = new ArrayList<TransferInfo>();
			for (TransferInfo item : (List<TransferInfo>) items) {
				if (this.category.equals("all") || item.getCategory().equals(this.category)) {
					temps.add(item);
				}
			}

			adapter.setItems(temps);
		}
	}
}
