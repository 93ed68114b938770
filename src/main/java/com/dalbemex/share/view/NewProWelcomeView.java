/*
 * Welcome panel for a newer package. showNewProView inflates the layout, bolds the version text
 * and wires the button to NewProClickListener. That listener's background ProStatusCheckThread
 * reports back through this view's handler.
 */
package com.dalbemex.share.view;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbemex.dankesharehotspot.MainActivity;
import com.dalbemex.dankesharehotspot.R;

public class NewProWelcomeView extends RelativeLayout {
	
	MainActivity activity;
	
	/**
	 * Built during construction, so the Handler is bound to the constructing thread's Looper, and
	 * the thread's result messages are handled there.
	 */
	Handler handler = new ProStatusHandler(this);
	private LayoutInflater inflater;
	
	public NewProWelcomeView(MainActivity context) {
		super(context);
		this.initContext(context);
	}
	
	private void initContext(MainActivity context ){
		this.activity = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void showNewProView(){
		View view = inflater.inflate(R.layout.welcome_newlistinfo_view,this, true);
		View proBtn = view.findViewById(R.id.txt_newpro_btn);
		TextView disText = (TextView) view.findViewById(R.id.version_text);
		makeTextBold(disText);
		proBtn.setOnClickListener(new NewProClickListener(this,view));
	}

	public void makeTextBold(TextView descText) {
		descText.getPaint().setFakeBoldText(true);
	}

}
