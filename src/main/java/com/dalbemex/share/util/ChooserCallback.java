package com.dalbemex.share.util;

import android.view.View;

/**
 * The interface Chooser Callback.
 * 
 * This interface defines the Callback for communication between a FileChooserDialog and the activity that creates it.
 * 
 */
public interface ChooserCallback {

	/**
	 * Called when the user presses the cancel button you might want to clean up any temporal reference you have pointed the view argument.
	 * 
	 * @param fromView the from view
	 */
	void onCancel(View fromView);

	/**
	 * Called when the user chooses the file You might want to do what ever you want with the selected file or directory.
	 * 
	 * @param actionKey the action key
	 * @param fileName  the file name
	 * @param fromView  the from view
	 */
	void onSelected(String actionKey, String fileName, View fromView);

}
