/*
 * Drives the slide between the home page and a bottom tab's content, where slideForward opens the
 * page for targetViewId and slideBack closes it. onAnimationStart blocks other animations and, on
 * open, prepares the target (invite view, about view, received list or connection panel) and hides
 * mainHome. onAnimationEnd finishes the swap, clears the animations, re-enables animations and, in
 * view state 8 without a live connection, shows a connection warning. inviteView, aboutView and
 * receivedView are created on first open and reused afterwards.
 */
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

    /**
     * tab is compared against activity.slideBack and slideForward. A value matching neither only
     * toggles animationEnabled, clears the animations and may show the state-8 warning.
     */
    private final int tab;
    private final int targetViewId;

    TabSwitchAnimationListener(MainActivity activity, int tab, int targetViewId) {
        this.activity = activity;
        this.tab = tab;
        this.targetViewId = targetViewId;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Closing restores mainHome after the slide. Invite content is cleared only when closing
        // from the invite tab.
        if (tab == activity.slideBack) {
            // 显示0标签栏的内容
            activity.mainHome.setVisibility(View.VISIBLE);
            if (targetViewId == R.id.txt_main_bottom_invite_friend) {
                activity.inviteFriendLayout.setVisibility(View.GONE);
                activity.inviteFriendContent.removeAllViews();
            }

            // 隐藏1标签栏的内容
            activity.connectionView.removeView(activity.currentContentView);
            activity.mainContent.setVisibility(View.GONE);
        }
        if (tab == activity.slideForward) {
            // onAnimationStart has already created inviteView for this target, so it is non-null
            // here.
            if (targetViewId == R.id.txt_main_bottom_invite_friend) {
                // 显示邀请好友
                activity.inviteFriendContent.removeAllViews();
                activity.inviteFriendContent.addView(activity.inviteView);
            } else if (targetViewId == R.id.txt_main_bottom_about) {
                // 关于页面在动画开始时已加入
            } else if (targetViewId == R.id.txt_main_bottom_invite_received) {
                // 显示接收文件的列表
                if (activity.currentContentView != null) {
                    activity.connectionView.removeView(activity.currentContentView);
                }
                // onAnimationStart of the same open has already built or reloaded receivedView, so
                // this branch normally takes the reload path.
                if (activity.receivedView == null) {
                    activity.receivedView = new ContentListLayout(activity.appContext);
                    activity.receivedView.initView();
                } else {
                    // 更新文件列表
                    activity.receivedView.reload();
                }
                RelativeLayout.LayoutParams contentParams =
                        new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                contentParams.addRule(RelativeLayout.BELOW, R.id.inc_main_view_header);
                // currentContentView is tracked so the close path can remove this panel from
                // connectionView.
                activity.currentContentView = activity.receivedView;
                activity.connectionView.addView(activity.receivedView);
                // The params are set after addView and replace the defaults addView assigned.
                // BELOW places the list under inc_main_view_header.
                activity.receivedView.setLayoutParams(contentParams);
                activity.receivedView.invalidate();
            } else {
                // 显示好友列表或者局域网用户列表
                activity.showLocalPanel();
            }
        }

        // Both views are cleared on every end, whichever one carried the animation.
        activity.mainContent.clearAnimation();
        activity.inviteFriendLayout.clearAnimation();

        // 动画结束
        activity.animationEnabled = true;

        // 切换到互联设备页面时，如果连接没有建立，则显示连接状态
        if (activity.viewState == 8
                && (activity.getUserService() == null || !activity.getUserService().isConnected())) {
            // serviceEnabled holds only when socketService references the mina SocketService
            // literal. With the local-mode name that ServiceInitThread sets, it is false and
            // showWarning receives 0 as its text resource.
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
        activity.animationEnabled = false;

        if (tab == activity.slideForward) {
            if (targetViewId == R.id.txt_main_bottom_invite_friend) {
                // 显示邀请好友
                activity.inviteFriendLayout.setVisibility(View.VISIBLE);
                if (activity.inviteView == null) {
                    // inviteView is attached to the activity only once, when it is first created.
                    activity.inviteView = new ContactPickerActivity(activity.appContext);
                    activity.inviteView.attach(activity);
                }
            } else if (targetViewId == R.id.txt_main_bottom_about) {
                // 显示关于
                if (activity.aboutView == null) {
                    activity.aboutView = new AboutView(activity.appContext);
                    activity.aboutView.initView(activity);
                }
                // aboutView is added here at the start, unlike inviteView, which is added at the
                // end. onAnimationEnd leaves aboutView in place.
                activity.inviteFriendContent.addView(activity.aboutView);
                activity.inviteFriendLayout.setVisibility(View.VISIBLE);
            } else {
                if (targetViewId == R.id.txt_main_bottom_invite_received) {
                    // 显示接收文件的列表
                    activity.topTitleText.setText(activity.getResources().getString(R.string.history_received));
                    if (activity.receivedView == null) {
                        activity.receivedView = new ContentListLayout(activity.appContext);
                        activity.receivedView.initView();
                    } else {
                        // 更新文件列表
                        activity.receivedView.reload();
                    }
                } else {
                    // 显示好友列表或者局域网用户列表
                    activity.connectionView.setVisibility(View.VISIBLE);
                    // The title differs by target: the received list uses history_received, and
                    // other targets use my_phone.
                    activity.topTitleText.setText(R.string.my_phone);
                    activity.operatorToolsView.setVisibility(View.VISIBLE);
                }
                activity.mainContent.setVisibility(View.VISIBLE);
            }

            // mainHome is hidden at the start of every open, whatever the target.
            activity.mainHome.setVisibility(View.GONE);
        }
    }
};
