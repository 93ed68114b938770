/*
 * When the dialog appears, it ends the current link in one of two ways. If the connection tools
 * are visible, it also lays connectionView out again without the top margin that
 * BottomBarAnimListener adds.
 */
package com.dalbemex.dankesharehotspot;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalbemex.share.constant.ServiceClassNames;

class MainDialogShowListener implements DialogInterface.OnShowListener {
    final MainActivity activity;

    MainDialogShowListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onShow(DialogInterface dialog) {
        // This branch tests ServiceClassNames.socketService against the socket service class name;
        // a match calls resetState, and any other value calls closeConnection.
        boolean socketMode = ServiceClassNames.socketService == "com.dalbemex.mina.client.service.SocketService";
        if (socketMode) {
            activity.resetState();
        } else {
            activity.closeConnection();
        }

        // Runs only while the tools bar is visible; otherwise connectionView keeps its current
        // params.
        if (activity.connectionToolsLayout.getVisibility() == View.VISIBLE) {

            RelativeLayout.LayoutParams displayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,

            RelativeLayout.LayoutParams.MATCH_PARENT);
            displayParams.setMargins(0, 0, 0, 0);
            displayParams.addRule(RelativeLayout.ABOVE, R.id.inc_main_view_bottom_operator_tools);
            activity.connectionView.setLayoutParams(displayParams);

        }

    }
}
