/*
 * Welcome tip view. showView inflates the stranger-info tip layout into this RelativeLayout. If
 * PrefsHelper has no entry for the matching key, it then stores false under that key, so later
 * reads of the key return false.
 */
package com.dalbemex.share.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.settings.PrefsHelper;

public class ClickToShowStrangeInfoView extends RelativeLayout {
	
	private Context context;
	private LayoutInflater inflater;
	
	public ClickToShowStrangeInfoView(Context context) {
		super(context);
		this.initContext(context);
	}
	
	private void initContext(Context context ){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void showView(){
		inflater.inflate(R.layout.welcome_clicktoshow_strangeinforview,this, true);
		// An entry already present under the key is left unchanged, whatever its value.
		if (!PrefsHelper.hasShareSetting(context, "welcome_clicktoshow_strangeinfoview")) {
		    PrefsHelper.setShareBoolean(context, false, "welcome_clicktoshow_strangeinfoview");
		}
	}

}
