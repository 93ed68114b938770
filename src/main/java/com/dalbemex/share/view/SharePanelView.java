/*
 * Share panel whose pager shows a friend grid, plus a stranger grid when the socket service class
 * matches. It also carries a floating overlay of add, remove and delete actions. setActivity must
 * be called first: it builds the views and registers receivers for user-refresh and location
 * broadcasts, which unregisterReceivers undoes. setSocketService requests a user refresh, and
 * onNotifyReceived reloads both adapters from the service's user list. The listener classes share
 * currentPage, currentGrid, gridState and floatParent through package access.
 */
package com.dalbemex.share.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dalbemex.receiver.UserInfoReceiver;
import com.dalbemex.dankesharehotspot.MainActivity;
import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.dankesharehotspot.service.ServiceHost;
import com.dalbemex.share.adapter.ClientAdapter;
import com.dalbemex.share.constant.ServiceClassNames;
import com.dalbemex.share.receiver.LocationChangeListener;
import com.dalbemex.share.receiver.LocationChangeReceiver;
import com.dalbemex.share.receiver.NotifyListener;

import java.util.ArrayList;
import java.util.List;

public class SharePanelView extends LinearLayout implements LocationChangeListener,NotifyListener {
	
	Context context;
	
	/**
	 * Grid of the visible page; getCurrentViewInfo refreshes it before the listeners clear its
	 * animation.
	 */
	View currentGrid;
	
	/**
	 * Friend page adapter; DeleteFriendClickListener removes entries from its client list
	 * directly.
	 */
	ClientAdapter friendAdapter;
	
	private ClientAdapter strangeAdapter;
	private FriendStrangerPagerAdapter pagerAdapter;
	
	private ViewPager pager;
	
	private TitlePageIndicator indicator;
	
	private View deleteButton;
	
	private View addButton;
	
	private LayoutInflater inflater;
	
	private AroundStrangeView strangeView;
	
	private FriendGridLayout friendView;
	
	private MainActivity activity;
	
	private UserInfoReceiver connectReceiver;
	private LocationChangeReceiver locationReceiver;
	
	/**
	 * A value of 1 selects the friend grid in getCurrentViewInfo, and any other value selects the
	 * stranger grid; PagePositionListener maps pager pages onto it.
	 */
	public int currentPage = 1;
	
	ServiceHost socketService;
	
	/**
	 * Copy of the visible adapter's bottomSpace; a negative value makes the listeners clear
	 * currentGrid's animation.
	 */
	int gridState = 0;
	
	/**
	 * Overlay holding the add, remove and delete actions; those actions and the back key hide it
	 * as INVISIBLE.
	 */
	View floatParent;
	

	public SharePanelView(Context context) {
		super(context);
		this.initContext(context);
	}
	
	private void initContext(Context context ){
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		currentPage = 1;
	}
	

	
	private void initViews() {
		// == compares references, so this is true only when socketService holds the same String
		// instance as this literal.
		boolean socketRunning = ServiceClassNames.socketService == "com.dalbemex.mina.client.service.SocketService";

		View view = this.inflater.inflate(R.layout.simple_titles, this, true);
		View remove = view.findViewById(R.id.txt_around_float_remove);
		
		pager = (ViewPager) view.findViewById(R.id.pager2);
		indicator = (TitlePageIndicator) view.findViewById(R.id.indicator);
		floatParent = view.findViewById(R.id.layout_around_float_parent);
		addButton = view.findViewById(R.id.txt_around_float_add);
		deleteButton = view.findViewById(R.id.txt_around_float_delete);
		floatParent.setOnClickListener(new FloatParentClickListener(this));
		addButton.setOnClickListener(new FloatAddClickListener(this));
		remove.setOnClickListener(new RemoveFriendClickListener(this));
		deleteButton.setOnClickListener(new DeleteFriendClickListener(this));
		friendView = new FriendGridLayout(context);
		// Uses activity, so setActivity must assign it before calling initViews.
		friendAdapter = new ClientAdapter(context, activity);
		// getCurrentViewInfo later replaces this value by looking the grid up through the
		// activity.
		currentGrid = friendView.findViewById(R.id.grid_friend);
		pagerAdapter = new FriendStrangerPagerAdapter(context);
		
		
		friendView.setupGrid(friendAdapter);
		
		pager.setAdapter(pagerAdapter);
		indicator.setViewPager(pager);
		
		// Pages are set after the pager has its adapter, so the notifyDataSetChanged inside
		// setPages updates the pager.
		setupPages(socketRunning);
		indicator.setOnPageChangeListener(new PagePositionListener(this));
		
		
	}
	

	
	private void registerReceivers() {
		this.connectReceiver = new UserInfoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dalbemex.socket.client.REFRESH_USER");
		context.registerReceiver(connectReceiver, filter);
		
		this.locationReceiver = new LocationChangeReceiver(context,this);
		IntentFilter locationFilter = new IntentFilter();
		locationFilter.addAction("com.dalbemex.share.LOCATION_CHANGED");
		context.registerReceiver(locationReceiver, locationFilter);

	}
	

	/**
	 * activity must be set. When currentPage is not 1, this reads strangeAdapter, which exists
	 * only after setupPages has run with socketRunning true.
	 */
	final void getCurrentViewInfo() {
		if (currentPage == 1) {
			currentGrid = activity.findViewById(R.id.grid_friend);
			gridState = friendAdapter.bottomSpace;
		} else {
			currentGrid = activity.findViewById(R.id.grid_strange);
			gridState = strangeAdapter.bottomSpace;
		}
	}
	
	public void refreshSocketData() {
		if(socketService != null){
			this.socketService.refreshUsers();
		}
	}
	
	@Override
	public void onNotifyReceived(Intent intent) {
		if(floatParent != null){
			floatParent.setVisibility(View.INVISIBLE);
		}
		boolean socketRunning = ServiceClassNames.socketService == "com.dalbemex.mina.client.service.SocketService";
		if (socketService != null && intent != null) {
			// The same user list feeds both adapters; loadClients gets 1 for the friend adapter
			// and 0 for the stranger adapter.
			List tasks = socketService.getUsers();
			if (friendAdapter != null) {
				friendAdapter.loadClients(tasks, 1);
			}
			// The stranger adapter is loaded only when the stranger page exists.
			if (socketRunning && strangeAdapter!= null) {
				strangeAdapter.loadClients(tasks, 0);
			}
		}
	}
	
	@Override
	public void onNotifyCleared(Intent intent) {
	}
	
	@Override
	public void onLocationChanged(Intent intent) {
	}
	
	/**
	 * Order matters: activity is stored before initViews passes it to the adapters, and receivers
	 * are registered only after the views exist.
	 */
	public void setActivity(MainActivity activity) {
		this.activity = activity;
		initViews();
		registerReceivers();
	}
	
	
	/**
	 * The friend page always comes first; the stranger view and its adapter are created once and
	 * reused on later calls.
	 */
	public void setupPages( boolean socketRunning) {
		List pages = new ArrayList();
		pages.add(this.friendView);
		if (socketRunning) {
			if (strangeView == null) {
				strangeView = new AroundStrangeView(context);
				strangeAdapter = new ClientAdapter(context, activity);
				strangeView.showGrid(strangeAdapter);
			}
			pages.add(strangeView);
		}
		pagerAdapter.setPages(pages);
	}
	
	
	/**
	 * References are cleared after unregistering, so a second call does nothing.
	 */
	public void unregisterReceivers() {
		if(connectReceiver != null){
			context.unregisterReceiver(connectReceiver);
			connectReceiver = null;
		}
		if(locationReceiver != null){
			context.unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			View view = findViewById(R.id.layout_around_float_parent);
			getCurrentViewInfo();
			// A back press while the overlay is visible hides it and consumes the event; otherwise
			// the key goes on to the default handling.
			if (view != null && view.getVisibility() == View.VISIBLE) {
				if(gridState < 0){
					if( currentGrid != null){
						currentGrid.clearAnimation();
					}
				}
				floatParent.setVisibility(View.INVISIBLE);
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Setting the service immediately requests a user refresh; with a null service the refresh is
	 * skipped.
	 */
	public void setSocketService(ServiceHost service) {
		this.socketService = service;
		refreshSocketData();
	}

}
