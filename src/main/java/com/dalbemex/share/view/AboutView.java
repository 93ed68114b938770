/*
 * Shows the about screen. The constructor only builds an empty layout, and initView() must then be
 * called to keep the context, inflate the about layout into this view and handle clicks on the
 * check-update text through a ShareClickListener.
 */
package com.dalbemex.share.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.dankesharehotspot.ShareClickListener;

public class AboutView extends RelativeLayout
{

	private Context context;
	private LayoutInflater inflater;
	View rootView;
    private TextView checkUpdateView;

	public AboutView(Context context)
	{
		super(context);
	}
	
	
	private void setContext(Context context)
	{
		this.context=context;
		this.inflater=LayoutInflater.from(context);
	}
	
	public void initView(Context context)
	{
		setContext(context);
		// Inflating with attachToRoot true adds the layout's children to this view and returns
		// this view, so rootView is this layout itself.
		rootView=inflater.inflate(R.layout.about, this, true);
		checkUpdateView=(TextView)rootView.findViewById(R.id.check_update);
		ShareClickListener clickListener=new ShareClickListener(this.context);
		checkUpdateView.setOnClickListener(clickListener);
		
		
	}
}
