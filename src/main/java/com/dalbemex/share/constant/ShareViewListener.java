package com.dalbemex.share.constant;

import android.support.v4.view.ba;

/**
 * Declares no methods of its own, so implementers need only satisfy ba.
 */
public interface ShareViewListener extends ba { 
 
 
 
}
