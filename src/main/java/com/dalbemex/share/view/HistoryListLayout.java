/*
 * Transfer history page. initViews, run from onFinishInflate, inflates a grid, attaches a
 * HistoryAdapter with item and scroll listeners, and may overlay a tip. Once setContextParams
 * supplies the activity, the reload methods fill the adapter from the activity's user service for
 * the current category and push the entry count to the activity's top counter. drainPendingItems
 * moves queued DownloadInfo records into the adapter, and throttledNotify allows at most one
 * adapter notify per second.
 */
package com.dalbemex.share.view;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.dankesharehotspot.MainActivity;
import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.settings.PrefsHelper;
import com.dalbemex.share.adapter.HistoryAdapter;
import com.dalbemex.share.receiver.NotifyListener;
import com.dalbemex.share.userinfo.UserInfoDao;

import java.util.Queue;

public class HistoryListLayout extends RelativeLayout implements NotifyListener {

	private MainActivity activity;
	/**
	 * Created in initViews; the methods that use it without a null check throw if they are called
	 * before that.
	 */
	HistoryAdapter adapter;
	private GridView listView;
	private LayoutInflater inflater;

	private ProgressBar progressBar;

	/**
	 * Starts false, and no method in this class changes it; it is read through getStartLoad.
	 */
	private boolean startLoad = false;

	public int offset = 0;

	public int pageSize = 20;

	View footer;
	
	TextView moreText;
	
	/**
	 * Set to true by drainPendingItems; no method in this class sets it back.
	 */
	boolean loadingMore = false;

	public String orderBy = "id";

	public String orderDirection = "desc";

	public boolean reverseOrder = false;
	
	/**
	 * Category passed to listEntries when reloading; initViews resets it to "all".
	 */
	private String category = "all";
	
	private int lastVisibleItem = 0;
	
	/**
	 * Time in milliseconds of the last notify that throttledNotify let through.
	 */
	private long lastRefreshTime = 0;
	
	/**
	 * Null unless showHistoryTip added a tip; the back key hides it and HistoryTipCloseListener
	 * removes it.
	 */
	ClickToShowHistoryContentView tipView;

	private Context context;
	
	public HistoryListLayout(Context context) {
		super(context);
		this.context = context;
	}

	private void showHistoryTip() {
		
		// The tip's showView writes false under this same key when the key has no entry yet.
		if(PrefsHelper.getShareBoolean(context, "welcome_toshow_historycontentview")){
			RelativeLayout rlayout_history_prarent = (RelativeLayout)findViewById(R.id.rlayout_history_parent);
			tipView = new ClickToShowHistoryContentView(context);
			tipView.showView();
			tipView.setOnClickListener(new HistoryTipCloseListener(this, rlayout_history_prarent));
			rlayout_history_prarent.addView(tipView);
		}
	}
	
	// 快速滑动时暂停加载图片（ListScrollListener 在 fling 时调用）
	final void reloadData() {
		adapter.typeIconLoader.pause();
	  adapter.headLoader.pause();
	  adapter.contactHeadLoader.pause();
	}
	
	public void refreshList(){
		this.adapter.clearItems();
	}
	
	@Override
	public void onNotifyReceived(Intent intent){
	}
	
	public void filterHistory(String path){
	    this.adapter.removeItem(path);
	}
	
	public void insertItem(String oldPath, int count){
	    adapter.cancelItem(oldPath,count);
	    // activity stays null until setContextParams is called, so the counter update is skipped
	    // before then.
	    if (activity != null && activity.getUserService() != null) {
		activity.setTopCount(String.valueOf(activity.getUserService().listEntries(category).size()));
	    }
	}
	
	public DownloadInfo getRecord(String fid){
		return this.adapter.getItemById(fid);
	}
	
	
	/**
	 * Runs from onFinishInflate, which Android calls after inflating this view from XML.
	 */
	public void initViews() {
		inflater = LayoutInflater.from(context);
		category = "all";
		listView = (GridView) inflater.inflate(R.layout.history, this ,true).findViewById(R.id.list_content);
		// A cache colour hint of 0 is transparent, so scrolling draws over the real background.
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(new ItemClickListener(this));
		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		
		// Must come after the history layout is inflated, because showHistoryTip looks up
		// rlayout_history_parent inside it.
		showHistoryTip();
		
		footer = inflater.inflate(R.layout.list_footer, null);
		adapter = new HistoryAdapter(context,this);
		listView.setAdapter(adapter);
		

		RefreshClickListener refreshListener = new RefreshClickListener(this);
		footer.setOnClickListener(refreshListener);

		moreText = (TextView) footer.findViewById(R.id.text_more);
		progressBar = (ProgressBar) footer.findViewById(R.id.progress_more);
		
		// The footer starts in its loading state, with the refreshing label and a visible progress
		// bar.
		moreText.setText(R.string.pull_to_refresh_refreshing_label);
		progressBar.setVisibility(View.VISIBLE);

		listView.setOnScrollListener(new ListScrollListener(this));
}

	@Override
	public void onNotifyCleared(Intent intent){
		if (adapter != null) {
			// Gives the adapter freshly loaded user info from UserInfoDao; calls that arrive
			// before initViews are ignored.
			adapter.setTransferInfo(UserInfoDao.getInstance(context).loadUserInfo());
		}
	}
	
	// 停止滑动或重新打开时继续加载图片
	public void stopLoaders(){
		if (adapter != null) {
			adapter.typeIconLoader.resume();
			adapter.headLoader.resume();
			adapter.contactHeadLoader.resume();
		}
	}
	
	public void reloadFromService() {
		if (activity != null && activity.getUserService() != null) {
			adapter.setItems(activity.getUserService().listEntries(category));
		}
	}
	
	public void clearItems() {
		this.adapter.clearAll();
	}
	
	public void notifyChanged() {
		this.adapter.notifyDataSetChanged();
	}
	
	public void refreshViews() {
		this.adapter.notifyDataSetChanged();
	}
	
	public int getAdapterDataSize() {
		// Returns 0 instead of throwing when the adapter or its item list is still null.
		return this.adapter != null && this.adapter.items != null ? this.adapter.items.size() : 0;
	}
	
	public String getCategory() {
		return category;
	}

	public boolean getStartLoad() {
		return startLoad;
	}

	
	public void throttledNotify(){
		// Example: after a notify at 10,000 ms, a call at 10,600 is skipped and a call at 11,000
		// goes through. Skipped calls are not replayed, so the latest changes show only on a later
		// call.
		if((System.currentTimeMillis() - lastRefreshTime) >= 1000){
			adapter.notifyDataSetChanged();
			lastRefreshTime = System.currentTimeMillis();
		}
}
	
	public void reloadAndUpdateCount() {
		if (activity != null 
			&& activity.getUserService() != null) {
			adapter.setItems(activity.getUserService().listEntries(category));
			// Same reload as reloadFromService, plus the top counter update for the current
			// category.
			activity.setTopCount(String.valueOf(activity.getUserService().listEntries(category).size()));
		}
	}
	
	/**
	 * Synchronized on this view, so concurrent calls run one after the other.
	 */
	public synchronized void drainPendingItems(){
		loadingMore = true;
		if (activity != null && activity.getUserService() != null) {
			Queue pendingQueue = activity.getUserService().getQueue();
			while (pendingQueue.peek() != null)  {
				// Every queued element must be a DownloadInfo or the cast throws. Each record is
				// polled out of the queue, so it reaches the adapter once.
				DownloadInfo download = (DownloadInfo) pendingQueue.poll();
				adapter.addItem(download);							
			}
			// The counter uses the "all" category, not the current one.
			activity.setTopCount(String.valueOf(activity.getUserService().listEntries("all").size()));
			activity.animateShareCount();
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    boolean result;
			if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				 // A back press hides a visible tip and consumes the event. The tip is only set to
				 // GONE and stays attached.
				 if (tipView != null && tipView.getVisibility() == View.VISIBLE) {
				     tipView.setVisibility(View.GONE);
				     result = true;
				} else {
				    result =super.dispatchKeyEvent(event);
				}

			} else {
			    result =super.dispatchKeyEvent(event);
			}
	    return result;
	}
	
	@Override
	protected void onFinishInflate() {
		this.initViews();
		super.onFinishInflate();
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setContextParams(MainActivity activity) {
		this.activity = activity;
	}

}
