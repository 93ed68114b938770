package com.dalbemex.dankesharehotspot;

import android.content.DialogInterface;

// 断开连接对话框的点击监听器
class DisconnectDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DisconnectDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        activity.hideSharePanel();

        // showHomeView runs in both branches. closeConnection runs only when a user service
        // exists.
        if (activity.getUserService() != null) {
            activity.closeConnection();
            activity.showHomeView();
        } else {
            activity.showHomeView();
        }

        // 隐藏对话框
        dialog.dismiss();
    }
};
