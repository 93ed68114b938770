/*
 * Welcome tip view. showView inflates the history-content tip layout into this RelativeLayout,
 * then stores false under the key that HistoryListLayout reads to decide whether to show this tip.
 */
package com.dalbemex.share.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.settings.PrefsHelper;

public class ClickToShowHistoryContentView extends RelativeLayout {

	private Context context;
	private LayoutInflater inflater;
	
	public ClickToShowHistoryContentView(Context context) {
		super(context);
		this.initContext(context);
	}
	
	private void initContext(Context context ){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void showView(){
		inflater.inflate(R.layout.welcome_toshow_historycontent_view,this, true);
		// An entry already present under the key is left unchanged, whatever its value, so false
		// is written only the first time.
		if (!PrefsHelper.hasShareSetting(context, "welcome_toshow_historycontentview")) {
		    PrefsHelper.setShareBoolean(context, false, "welcome_toshow_historycontentview");
		}
	}

}
