/*
 * Touch listener that closes the activity's popup when a press lands outside the popup layout,
 * without consuming the touch.
 */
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
            // Only ACTION_DOWN (0) is checked, so moves and releases never dismiss the popup.
            case 0: {
                final float x = event.getX();
                final float y = event.getY();
                final float n = this.popupLayout.getHeight();
                // A press counts as outside when it is left of the layout, above its top, or below
                // top plus height. For example, with top 100 and height 300, a press at y 450
                // dismisses the popup, but y 250 does not.
                if ((x < this.popupLayout.getLeft() || y < this.popupLayout.getTop() || y > this.popupLayout.getTop() + n) && this.mainActivity.popupWindow != null) {
                    this.mainActivity.popupWindow.dismiss();
                    this.mainActivity.popupWindow = null;
                    break;
                }
                break;
            }
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it.
        return false;
    }
}
