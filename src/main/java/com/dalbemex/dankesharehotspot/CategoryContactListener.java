package com.dalbemex.dankesharehotspot;

import android.view.View;

class CategoryContactListener implements View.OnClickListener {
    final MainActivity mainActivity;

    CategoryContactListener(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void onClick(final View view) {
        this.mainActivity.historyText.setText(R.string.guide_contact);
        if (this.mainActivity.currentMode == 7) {
            this.mainActivity.sharePanel.setCategory("contact");
            this.mainActivity.sharePanel.refresh();
        }
        else {
            this.mainActivity.receivedPanel.setCategory("contact");
        }
        this.mainActivity.historyText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_history_type_contact_clicked, 0, 0, 0);
        if (this.mainActivity.historyMenuPopup != null) {
            this.mainActivity.historyMenuPopup.dismiss();
            this.mainActivity.historyMenuPopup = null;
        }
    }
}
