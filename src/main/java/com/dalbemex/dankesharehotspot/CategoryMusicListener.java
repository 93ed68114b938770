/*
 * On click, filters history by the "music" category, sets the matching caption and highlighted
 * icon on the selector, and closes the category popup.
 */
package com.dalbemex.dankesharehotspot;

import android.view.View;

class CategoryMusicListener implements View.OnClickListener {
    final MainActivity mainActivity;

    CategoryMusicListener(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void onClick(final View view) {
        this.mainActivity.historyTypeText.setText(R.string.guide_music);
        // With viewState 7 the share view is refiltered and reloaded from the service. Any other
        // state touches only the received view.
        if (this.mainActivity.viewState == 7) {
            this.mainActivity.shareView.setCategory("music");
            this.mainActivity.shareView.reloadFromService();
        }
        else {
            this.mainActivity.receivedView.setCategory("music");
        }
        this.mainActivity.historyTypeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_history_type_music_clicked, 0, 0, 0);
        if (this.mainActivity.popupWindow != null) {
            this.mainActivity.popupWindow.dismiss();
            // Null after dismiss, so other handlers that check popupWindow see it as closed.
            this.mainActivity.popupWindow = null;
        }
    }
}
