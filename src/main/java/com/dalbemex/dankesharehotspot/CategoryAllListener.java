package com.dalbemex.dankesharehotspot;

import android.view.View;

class CategoryAllListener implements View.OnClickListener {
    final MainActivity mainActivity;

    CategoryAllListener(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void onClick(final View view) {
        if (this.mainActivity.currentMode == 7) {
            this.mainActivity.sharePanel.setCategory("all");
            this.mainActivity.sharePanel.refresh();
        }
        else {
            this.mainActivity.receivedPanel.setCategory("all");
        }
        this.mainActivity.historyText.setText(R.string.guide_all);
        this.mainActivity.historyText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_history_type_all_clicked, 0, 0, 0);
        if (this.mainActivity.historyMenuPopup != null) {
            this.mainActivity.historyMenuPopup.dismiss();
            this.mainActivity.historyMenuPopup = null;
        }
    }
}
