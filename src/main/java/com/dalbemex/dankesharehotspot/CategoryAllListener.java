/*
 * Click handler that sets the history filter to the "all" category, changes the selector's caption
 * and icon to match, and closes the category popup if one is open.
 */
package com.dalbemex.dankesharehotspot;

import android.view.View;

class CategoryAllListener implements View.OnClickListener {
    final MainActivity mainActivity;

    CategoryAllListener(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void onClick(final View view) {
        // When viewState is 7, the share view gets the category and reloads from the service. In
        // any other state, only the received view's category is set.
        if (this.mainActivity.viewState == 7) {
            this.mainActivity.shareView.setCategory("all");
            this.mainActivity.shareView.reloadFromService();
        }
        else {
            this.mainActivity.receivedView.setCategory("all");
        }
        this.mainActivity.historyTypeText.setText(R.string.guide_all);
        this.mainActivity.historyTypeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_history_type_all_clicked, 0, 0, 0);
        if (this.mainActivity.popupWindow != null) {
            this.mainActivity.popupWindow.dismiss();
            // Clearing the field after dismissing tells later handlers, such as
            // PopupDismissListener, that no popup is open.
            this.mainActivity.popupWindow = null;
        }
    }
}
