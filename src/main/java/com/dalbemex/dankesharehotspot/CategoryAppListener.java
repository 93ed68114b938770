package com.dalbemex.dankesharehotspot;

import android.view.View;

class CategoryAppListener implements View.OnClickListener {
    final MainActivity mainActivity;

    CategoryAppListener(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void onClick(final View view) {
        this.mainActivity.historyText.setText(R.string.guide_app);
        if (this.mainActivity.currentMode == 7) {
            this.mainActivity.sharePanel.setCategory("app");
            this.mainActivity.sharePanel.refresh();
        }
        else {
            this.mainActivity.receivedPanel.setCategory("app");
        }
        this.mainActivity.historyText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_history_type_app_clicked, 0, 0, 0);
        if (this.mainActivity.historyMenuPopup != null) {
            this.mainActivity.historyMenuPopup.dismiss();
            this.mainActivity.historyMenuPopup = null;
        }
    }
}
