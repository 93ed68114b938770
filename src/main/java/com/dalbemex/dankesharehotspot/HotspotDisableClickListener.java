/*
 * Answers the positive button of the hotspot-disconnect prompt that HotspotStateListener builds.
 * In view state 7 it first clears the share layer. It then shows the closing dialog when a user
 * service exists, or returns to the home view when none does.
 */
package com.dalbemex.dankesharehotspot;

import android.content.DialogInterface;
import android.view.View;

// 热点断开的点击监听
class HotspotDisableClickListener implements DialogInterface.OnClickListener {
    final HotspotStateListener parent;

    HotspotDisableClickListener(HotspotStateListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // 分享状态下需要隐藏分享图层
        if (parent.activity.viewState == 7) {
            // 停掉当前的动画
            parent.activity.topShareView.clearAnimation();
            parent.activity.topShareContent.removeAllViews();
            parent.activity.topShareView.setVisibility(View.GONE);
        }
        if (parent.activity.getUserService() != null) {
            parent.activity.showClosingDialog();
        } else {
            parent.activity.showHomeView();
        }
    }
};
