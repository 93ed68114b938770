/*
 * inflateWelcome() inflates the click-to-share welcome layout into this view. If the setting key
 * is absent, it stores false for it; a value already stored is left unchanged.
 */
package com.dalbemex.share.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.settings.PrefsHelper;

public class WelcomeClickToShareView extends RelativeLayout
{

	private Context context;
	private LayoutInflater inflater;

	public WelcomeClickToShareView(Context context)
	{
		super(context);
		initInflater(context);
	}
	
	private void initInflater(Context context)
	{
		this.context=context;
		this.inflater=LayoutInflater.from(context);
	}
	
	public void inflateWelcome()
	{
		inflater.inflate(R.layout.welcome_clicktoshare_view, this, true);
	    
        if (!PrefsHelper.hasShareSetting(context, "welcome_clicktoshareview"))
            PrefsHelper.setShareBoolean(context, false, "welcome_clicktoshareview");
	}
}
