/*
 * Welcome screen that inflates a ViewPager layout with five pages: four content pages plus a
 * finish page. It builds one indicator dot per page in the bottom bar, with the first dot marked
 * selected. The finish page's button gets a FirstRunClickListener holding the inflated root, and
 * page changes go to a PagerPageListener holding this view. The handler routes coded messages back
 * to the owning MainActivity.
 */
package com.dalbemex.share.view;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalbemex.dankesharehotspot.MainActivity;
import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.share.adapter.ViewListPagerAdapter;

import java.util.ArrayList;

public class WelcomeView extends RelativeLayout{
	MainActivity activity;
	private LayoutInflater inflater;	
	
	ImageView[] dots;
	/**
	 * Created with the no-argument Handler constructor, so it is tied to the Looper of the thread
	 * that builds this view.
	 */
	Handler handler = new WelcomeHandler(WelcomeView.this);
	
	public WelcomeView(MainActivity activity) {
		super(activity);
		attachActivity(activity);
	}
	private void attachActivity(MainActivity activity){
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}
	/**
	 * 初始化欢迎页的ViewPager
	 */
	public void initPager() {
		// Passing this view as root attaches the welcome layout to it, and the returned view is
		// that root.
		final View rootView = inflater.inflate(
				R.layout.welcome, WelcomeView.this);
		
		// 获取view_pager
		ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_wel);
		
		// Can only be found after the inflate above has attached the welcome layout.
		LinearLayout bottomLayout = (LinearLayout) WelcomeView.this.findViewById(R.id.layout_view_bottom);
		// 向ArrayList<View>中填入View
		ArrayList<View> viewList = new ArrayList<View>();
		// Pages are inflated without a parent, so only the pager adapter places them in the
		// ViewPager.
		viewList.add(inflater.inflate(R.layout.welcome_pager_1, null));
		viewList.add(inflater.inflate(R.layout.welcome_pager_2, null));
		viewList.add(inflater.inflate(R.layout.welcome_pager_3, null));
		viewList.add(inflater.inflate(R.layout.welcome_pager_4, null));
		final View finishPagerView = inflater.inflate(R.layout.welcome_pager_finish, null);
		viewList.add(finishPagerView);
		
		// One dot per page, so five here. Index 0 gets the selected image, indices 1 to 4 the
		// default one.
		dots = new ImageView[viewList.size()];
		for(int i = 0; i < viewList.size(); i++){			
			 ImageView mImageView = new ImageView(activity);  
		        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
		                LinearLayout.LayoutParams.WRAP_CONTENT,  
		                LinearLayout.LayoutParams.WRAP_CONTENT);  
		        // Margins are in pixels, giving a 10-pixel gap between neighbouring dots.
		        mParams.setMargins(5, 0, 5, 0);  
		          
		        mImageView.setLayoutParams(mParams);  
		        dots[i] = mImageView;
		        if (i == 0) {  
		            dots[i].setImageResource(R.drawable.img_wel_pager_inc_selected);  
		        } else {  
		            dots[i].setImageResource(R.drawable.img_wel_pager_inc_default);  
		        }  
		          
		        bottomLayout.addView(dots[i]);				
		} 
		
		View finishBtn = finishPagerView.findViewById(R.id.imgbtn_welcome_finish);
		finishBtn.setOnClickListener(new FirstRunClickListener(WelcomeView.this,rootView));
		ViewListPagerAdapter pagerAdapter = new ViewListPagerAdapter(viewList);
		
		// 绑定适配器
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PagerPageListener(WelcomeView.this));



	}

}
