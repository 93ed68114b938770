/*
 * Applies the "picture" category to the history list when clicked, sets the selector caption and
 * icon, and dismisses the category popup if present.
 */
package com.dalbemex.dankesharehotspot;

import android.view.View;

class CategoryPictureListener implements View.OnClickListener {
    final MainActivity mainActivity;

    CategoryPictureListener(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void onClick(final View view) {
        this.mainActivity.historyTypeText.setText(R.string.guide_pic);
        // viewState 7 means the share view is filtered and reloaded. Otherwise the received view
        // alone gets the category.
        if (this.mainActivity.viewState == 7) {
            this.mainActivity.shareView.setCategory("picture");
            this.mainActivity.shareView.reloadFromService();
        }
        else {
            this.mainActivity.receivedView.setCategory("picture");
        }
        this.mainActivity.historyTypeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_history_type_picture_clicked, 0, 0, 0);
        if (this.mainActivity.popupWindow != null) {
            this.mainActivity.popupWindow.dismiss();
            // The field is cleared so later null checks treat the popup as gone.
            this.mainActivity.popupWindow = null;
        }
    }
}
