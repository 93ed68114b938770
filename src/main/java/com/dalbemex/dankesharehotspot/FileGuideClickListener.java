/*
 * Switches the history list to the file category when the file guide entry is tapped. It updates
 * the title text and icon, then sets the category on shareView and reloads it from the service in
 * view state 7, or only sets it on receivedView otherwise. Finally it dismisses and drops the
 * popup.
 */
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
        activity.historyTypeText.setText(R.string.guide_file);
        // 设置图标和列表
        if (activity.viewState == 7) {
            activity.shareView.setCategory("file");
            activity.shareView.reloadFromService();
        } else {
            activity.receivedView.setCategory("file");
        }
        activity.historyTypeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_history_type_file_clicked, 0, 0, 0);

        if (activity.popupWindow != null) {
            activity.popupWindow.dismiss();
            activity.popupWindow = null;
        }
    }
};
