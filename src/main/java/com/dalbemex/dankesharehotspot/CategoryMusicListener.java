package com.dalbemex.dankesharehotspot;

import android.view.View;

class CategoryMusicListener implements View.OnClickListener {
    final MainActivity mainActivity;

    CategoryMusicListener(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void onClick(final View view) {
        this.mainActivity.historyText.setText(R.string.guide_music);
        if (this.mainActivity.currentMode == 7) {
            this.mainActivity.sharePanel.setCategory("music");
            this.mainActivity.sharePanel.refresh();
        }
        else {
            this.mainActivity.receivedPanel.setCategory("music");
        }
        this.mainActivity.historyText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_history_type_music_clicked, 0, 0, 0);
        if (this.mainActivity.historyMenuPopup != null) {
            this.mainActivity.historyMenuPopup.dismiss();
            this.mainActivity.historyMenuPopup = null;
        }
    }
}
