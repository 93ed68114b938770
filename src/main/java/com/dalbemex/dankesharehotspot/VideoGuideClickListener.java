package com.dalbemex.dankesharehotspot;

import android.view.View;

// 视频指南点击监听器
class VideoGuideClickListener implements View.OnClickListener {
    final MainActivity activity;

    VideoGuideClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 设置历史记录的标题
        activity.historyText.setText(R.string.guide_video);
        // 设置图标和列表
        if (activity.currentMode == 7) {
            activity.sharePanel.setCategory("video");
            activity.sharePanel.reload();
        } else {
            activity.receivedPanel.setCategory("video");
        }
        activity.historyText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_history_type_video_clicked, 0, 0, 0);

        // The field is set to null so a later click does not dismiss the same popup again.
        if (activity.historyMenuPopup != null) {
            activity.historyMenuPopup.dismiss();
            activity.historyMenuPopup = null;
        }
    }
};
