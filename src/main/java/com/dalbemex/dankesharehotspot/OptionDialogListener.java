/*
 * Handles choices from a two-item option dialog: item 0 takes a photo and item 1 picks one, both
 * through the activity's photoManager. Any other index does nothing.
 */
package com.dalbemex.dankesharehotspot;

import android.content.DialogInterface;

class OptionDialogListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;

    OptionDialogListener(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void onClick(final DialogInterface dialogInterface, final int which) {
        switch (which) {
            case 0 -> this.mainActivity.photoManager.takePhoto();
            case 1 -> this.mainActivity.photoManager.pickPhoto();
        }
    }
}
