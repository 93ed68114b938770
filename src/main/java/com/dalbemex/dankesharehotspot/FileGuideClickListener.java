package com.dalbemex.dankesharehotspot;

import android.view.View;

// 文件指南点击监听器
class FileGuideClickListener implements View.OnClickListener {
    final MainActivity activity;

    FileGuideClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 设置历史记录的标题
        activity.historyText.setText(R.string.guide_file);
        // 设置图标和列表
        if (activity.currentMode == 7) {
            activity.sharePanel.setCategory("file");
            activity.sharePanel.reload();
        } else {
            activity.receivedPanel.setCategory("file");
        }
        activity.historyText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_history_type_file_clicked, 0, 0, 0);

        // The field is set to null so a later click does not dismiss the same popup again.
        if (activity.historyMenuPopup != null) {
            activity.historyMenuPopup.dismiss();
            activity.historyMenuPopup = null;
        }
    }
};
