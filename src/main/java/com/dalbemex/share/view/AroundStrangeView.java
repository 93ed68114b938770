/*
 * Custom RelativeLayout that inflates a grid layout into itself and binds a supplied adapter to
 * that grid. When a stored boolean preference is true, it also lays a tip view over the grid, and
 * a click on the tip removes it. The context saved at construction is reused when the preference
 * is read and when the tip view is built.
 */
package com.dalbemex.share.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.settings.PrefsHelper;
import com.dalbemex.share.adapter.ClientAdapter;

public class AroundStrangeView extends RelativeLayout {
	private LayoutInflater inflater;
	private Context context;
	ClickToShowStrangeInfoView strangeInfoView;
	public AroundStrangeView(Context context) {
		super(context);
		attachContext(context);
	}
	private void showStrangeTip(){
		final boolean showAround = PrefsHelper.getShareBoolean(context,
				"welcome_clicktoshow_strangeinfoview");
		if(showAround){
			final RelativeLayout layout = (RelativeLayout) findViewById(R.id.rlayout_around_strange_parent);
			strangeInfoView = new ClickToShowStrangeInfoView(
					context);
			strangeInfoView.showView();
			strangeInfoView.setOnClickListener(new TipCloseListener(
					AroundStrangeView.this,layout));
			layout.addView(strangeInfoView);
		}
	}
	private void attachContext(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public void showGrid(ClientAdapter adapter){
		final View view = inflater.inflate(R.layout.main_around_strange, this, true);
		final GridView gridView = (GridView) view.findViewById(R.id.grid_strange);
		// The tip is added after inflation, because the parent layout it looks up only exists once
		// main_around_strange has been attached to this view.
		showStrangeTip();
		gridView.setAdapter(adapter);
	}
}
