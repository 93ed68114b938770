/*
 * Click handler for the "app" category: it updates the selector caption and icon, filters the
 * matching history view, and closes the category popup.
 */
package com.dalbemex.dankesharehotspot;

import android.view.View;

class CategoryAppListener implements View.OnClickListener {
    final MainActivity mainActivity;

    CategoryAppListener(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void onClick(final View view) {
        this.mainActivity.historyTypeText.setText(R.string.guide_app);
        // State 7 filters the share view and reloads it from the service. Otherwise the received
        // view only has its category changed.
        if (this.mainActivity.viewState == 7) {
            this.mainActivity.shareView.setCategory("app");
            this.mainActivity.shareView.reloadFromService();
        }
        else {
            this.mainActivity.receivedView.setCategory("app");
        }
        this.mainActivity.historyTypeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_history_type_app_clicked, 0, 0, 0);
        if (this.mainActivity.popupWindow != null) {
            this.mainActivity.popupWindow.dismiss();
            // The reference is dropped once the popup is dismissed, so a second click won't
            // dismiss it again.
            this.mainActivity.popupWindow = null;
        }
    }
}
