package com.dalbemex.share.constant;

import android.support.v4.view.ViewPager;

/**
 * Declares no methods of its own, so implementers need only satisfy ViewPager.OnPageChangeListener.
 */
public interface ShareViewListener extends ViewPager.OnPageChangeListener { 
 
 
 
}
