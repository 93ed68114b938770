package com.dalbemex.dankesharehotspot;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

class PopupDismissListener implements View.OnTouchListener {
    final MainActivity mainActivity;
    private final LinearLayout popupLayout;

    PopupDismissListener(final MainActivity mainActivity, final LinearLayout popupLayout) {
        this.mainActivity = mainActivity;
        this.popupLayout = popupLayout;
    }

    public boolean onTouch(final View view, final MotionEvent event) {
        switch (event.getAction()) {
            case 0: {
                final float x = event.getX();
                final float y = event.getY();
                final float n = this.popupLayout.getHeight();
                if ((x < this.popupLayout.getLeft() || y < this.popupLayout.getTop() || y > this.popupLayout.getTop() + n) && this.mainActivity.historyMenuPopup != null) {
                    this.mainActivity.historyMenuPopup.dismiss();
                    this.mainActivity.historyMenuPopup = null;
                    break;
                }
                break;
            }
        }
        return false;
    }
}
