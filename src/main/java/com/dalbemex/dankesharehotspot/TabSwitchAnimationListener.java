package com.dalbemex.dankesharehotspot;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.dalbemex.share.constant.ServiceClassNames;
import com.dalbemex.share.activity.ContactPickerActivity;
import com.dalbemex.share.view.AboutView;
import com.dalbemex.share.view.ContentListLayout;

// 页面切换动画接收器
class TabSwitchAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    private final int tab;
    private final int targetViewId;

    TabSwitchAnimationListener(MainActivity activity, int tab, int targetViewId) {
        this.activity = activity;
        this.tab = tab;
        this.targetViewId = targetViewId;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Closing restores homeView after the slide. Invite content is cleared only when closing
        // from the invite tab.
        if (tab == activity.stateClose) {
            // 显示0标签栏的内容
            activity.homeView.setVisibility(View.VISIBLE);
            if (targetViewId == R.id.txt_main_bottom_invite_friend) {
                activity.inviteFriendView.setVisibility(View.GONE);
                activity.inviteContentView.removeAllViews();
            }

            // 隐藏1标签栏的内容
            activity.homeConnView.removeView(activity.currentContentView);
            activity.mainContent.setVisibility(View.GONE);
        }
        if (tab == activity.stateOpen) {
            // onAnimationStart has already created contactPanel for this target, so it is non-null
            // here.
            if (targetViewId == R.id.txt_main_bottom_invite_friend) {
                // 显示邀请好友
                activity.inviteContentView.removeAllViews();
                activity.inviteContentView.addView(activity.contactPanel);
            } else if (targetViewId == R.id.txt_main_bottom_about) {
                // 关于页面在动画开始时已加入
            } else if (targetViewId == R.id.txt_main_bottom_invite_received) {
                // 显示接收文件的列表
                if (activity.currentContentView != null) {
                    activity.homeConnView.removeView(activity.currentContentView);
                }
                // The panel is created on first use and reloaded on later opens.
                if (activity.receivedPanel == null) {
                    activity.receivedPanel = new ContentListLayout(activity.appContext);
                    activity.receivedPanel.initView();
                } else {
                    // 更新文件列表
                    activity.receivedPanel.reload();
                }
                // The received list fills the area below inc_main_view_header.
                RelativeLayout.LayoutParams contentParams =
                        new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                contentParams.addRule(RelativeLayout.BELOW, R.id.inc_main_view_header);
                // currentContentView is tracked so the close path can remove this panel from
                // homeConnView.
                activity.currentContentView = activity.receivedPanel;
                activity.homeConnView.addView(activity.receivedPanel);
                activity.receivedPanel.setLayoutParams(contentParams);
                activity.receivedPanel.invalidate();
            } else {
                // 显示好友列表或者局域网用户列表
                activity.showLocalPanel();
            }
        }

        // Both the open and the close path end here, and both clear the animations and re-enable
        // them.
        activity.mainContent.clearAnimation();
        activity.inviteFriendView.clearAnimation();

        // 动画结束
        activity.animationsEnabled = true;

        // 切换到互联设备页面时，如果连接没有建立，则显示连接状态
        if (activity.currentMode == 8
                && (activity.getUserService() == null || !activity.getUserService().isConnected())) {
            // The connecting text appears only when socketService holds the client SocketService
            // name. Any other name, such as the local-mode one, shows warning 0.
            boolean serviceEnabled = ServiceClassNames.socketService ==
                "com.dalbemex.mina.client.service.SocketService" ? true : false;
            if (serviceEnabled) {
                activity.showWarning(R.string.connecting_state_conning, R.color.white);
            } else {
                activity.showWarning(0, R.color.white);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        // 禁止其它动画
        activity.animationsEnabled = false;

        // Views are made visible at start so they are seen during the slide. Lists are attached at
        // the end.
        if (tab == activity.stateOpen) {
            if (targetViewId == R.id.txt_main_bottom_invite_friend) {
                // 显示邀请好友
                activity.inviteFriendView.setVisibility(View.VISIBLE);
                if (activity.contactPanel == null) {
                    activity.contactPanel = new ContactPickerActivity(activity.appContext);
                    activity.contactPanel.attach(activity);
                }
            } else if (targetViewId == R.id.txt_main_bottom_about) {
                // 显示关于
                if (activity.aboutPanel == null) {
                    activity.aboutPanel = new AboutView(activity.appContext);
                    activity.aboutPanel.initView(activity);
                }
                // The about panel is attached here at start, so the end handler leaves it alone.
                activity.inviteContentView.addView(activity.aboutPanel);
                activity.inviteFriendView.setVisibility(View.VISIBLE);
            } else {
                if (targetViewId == R.id.txt_main_bottom_invite_received) {
                    // 显示接收文件的列表
                    activity.titleText.setText(activity.getResources().getString(R.string.history_received));
                    if (activity.receivedPanel == null) {
                        activity.receivedPanel = new ContentListLayout(activity.appContext);
                        activity.receivedPanel.initView();
                    } else {
                        // 更新文件列表
                        activity.receivedPanel.reload();
                    }
                } else {
                    // 显示好友列表或者局域网用户列表
                    activity.homeConnView.setVisibility(View.VISIBLE);
                    activity.titleText.setText(R.string.my_phone);
                    activity.operatorToolsView.setVisibility(View.VISIBLE);
                }
                activity.mainContent.setVisibility(View.VISIBLE);
            }

            // homeView is hidden at the start of every open, whatever the target.
            activity.homeView.setVisibility(View.GONE);
        }
    }
};
