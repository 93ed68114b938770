package com.dalbemex.dankesharehotspot;

import android.view.View;

class CategoryPictureListener implements View.OnClickListener {
    final MainActivity mainActivity;

    CategoryPictureListener(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void onClick(final View view) {
        this.mainActivity.historyText.setText(R.string.guide_pic);
        if (this.mainActivity.currentMode == 7) {
            this.mainActivity.sharePanel.setCategory("picture");
            this.mainActivity.sharePanel.refresh();
        }
        else {
            this.mainActivity.receivedPanel.setCategory("picture");
        }
        this.mainActivity.historyText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_history_type_picture_clicked, 0, 0, 0);
        if (this.mainActivity.historyMenuPopup != null) {
            this.mainActivity.historyMenuPopup.dismiss();
            this.mainActivity.historyMenuPopup = null;
        }
    }
}
