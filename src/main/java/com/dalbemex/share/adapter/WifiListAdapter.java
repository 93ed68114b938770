package com.dalbemex.share.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.dankesharehotspot.localwifimode.codec.WifiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描到的热点列表，选中的热点（按BSSID）高亮显示。
 */
public class WifiListAdapter extends BaseAdapter {

	private Context context;

	private List<ScanResult> wifiList = new ArrayList<ScanResult>();

	private String selectedBssid = null;

	public WifiListAdapter(Context context) {
		this.context = context;
	}

	public void setWifiList(List<ScanResult> list) {
		this.wifiList = list;
		notifyDataSetChanged();
	}

	public List<ScanResult> getWifiList() {
		return wifiList;
	}

	public void setSelectedBssid(String bssid) {
		this.selectedBssid = bssid;
		notifyDataSetChanged();
	}

	public void clearSelection() {
		this.selectedBssid = null;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return wifiList.size();
	}

	@Override
	public Object getItem(int position) {
		return wifiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(context);
			view.setPadding(20, 20, 20, 20);
			view.setTextSize(18);
		}
		ScanResult result = wifiList.get(position);
		view.setText(WifiHelper.decodeHexString(result.SSID));
		if (result.BSSID != null && result.BSSID.equals(selectedBssid)) {
			view.setBackgroundResource(R.color.select_color);
		} else {
			view.setBackgroundResource(0);
		}
		return view;
	}
}
