/*
 * Reads all received-file records off the UI thread and stores them as the host's unfiltered
 * items. On the UI thread it then appends the entries matching the host's category to the adapter,
 * updates the activity's count and clears the refreshing flag.
 */
package com.dalbemex.share.view;

import android.os.AsyncTask;

import com.dalbemex.data.ReceivedFileDao;
import com.dalbemex.model.TransferInfo;

import java.util.ArrayList;
import java.util.List;

class LoadListTask extends AsyncTask<Void, Void, List> {
	final ContentListLayout host;
	LoadListTask(ContentListLayout host){
		this.host = host;
	}
	protected List loadItems (Void... params){
		host.items = (List) ReceivedFileDao.getInstance(host.context).getAll(host.context);
		return host.items;
	}
	
	protected void showItems(List list){
		// A cancelled load, as set up by reload or release, changes nothing in the view.
		if (!isCancelled()){
			if (list == null) {
				list = new ArrayList<TransferInfo>();
			}
			List<TransferInfo> temps = new ArrayList<TransferInfo>();
			if(!host.category.equals("all")){//不是读取所有
				for (TransferInfo item : (List<TransferInfo>) list) {
					if (item.getCategory().equals(host.category)) {
						temps.add(item);
					}
				}
			}else{
				// For "all", the adapter is handed the same list object as host.items, not a copy.
				temps = list;
			}

			host.adapter.addItems(temps);
			if(host.activity != null){
				host.activity.setReceivedCount(host.adapter.getCount());
			}

			host.refreshing = false;

			super.onPostExecute(list);
		};}
	@Override
	protected List doInBackground(Void... params) {
		return loadItems(params);
	}
	@Override
	protected void onPostExecute(List result) { 
		showItems(result);
	}
}
