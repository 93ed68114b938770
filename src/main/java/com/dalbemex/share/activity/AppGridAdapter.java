package com.dalbemex.share.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.share.util.AppIconLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Grid of installed apps: the label with the app icon above it, loaded by package name.
 */
public class AppGridAdapter extends BaseAdapter {
	List items = new ArrayList();
	/**
	 * Apps waiting to be sent, keyed by package name.
	 */
	final Map selected = new ConcurrentHashMap();
	private final LayoutInflater inflater;
	private AppIconLoader iconLoader;

	public AppGridAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		iconLoader = new AppIconLoader(context, R.drawable.default_app);
	}

	/**
	 * Null clears the grid.
	 */
	public void setAppList(List apps) {
		items = apps != null ? apps : new ArrayList();
		notifyDataSetChanged();
	}

	public void pauseLoading() {
		iconLoader.pause();
	}

	public void resumeLoading() {
		iconLoader.resume();
	}

	public void release() {
		iconLoader.shutdown();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) inflater.inflate(R.layout.app_grid_item, parent, false);
		}
		AppInfo info = (AppInfo) items.get(position);
		view.setText(info.getLabel());
		iconLoader.display(view, info.getPackageName());
		return view;
	}
}
