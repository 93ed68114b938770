/*
 * Switches the history list to the "contact" category on click, updates the selector's caption and
 * icon, and dismisses any open category popup.
 */
package com.dalbemex.dankesharehotspot;

import android.view.View;

class CategoryContactListener implements View.OnClickListener {
    final MainActivity mainActivity;

    CategoryContactListener(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void onClick(final View view) {
        this.mainActivity.historyTypeText.setText(R.string.guide_contact);
        // Only the share view, used when viewState is 7, is reloaded after the change. The
        // received view just takes the new category.
        if (this.mainActivity.viewState == 7) {
            this.mainActivity.shareView.setCategory("contact");
            this.mainActivity.shareView.reloadFromService();
        }
        else {
            this.mainActivity.receivedView.setCategory("contact");
        }
        this.mainActivity.historyTypeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_history_type_contact_clicked, 0, 0, 0);
        if (this.mainActivity.popupWindow != null) {
            this.mainActivity.popupWindow.dismiss();
            // Setting the field to null marks the popup as closed for the activity's other popup
            // handlers.
            this.mainActivity.popupWindow = null;
        }
    }
}
