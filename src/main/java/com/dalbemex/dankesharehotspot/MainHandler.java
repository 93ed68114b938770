/*
 * Dispatches messages posted to the main screen by their what code. Codes 1 to 3 go back to
 * MainActivity.handleMessage. Codes 11, 12, 13 and 15 show friend requests and their results. Code
 * 121, sent by AppListLoadThread, decides whether to show the uninstall dialog, and code 334
 * animates the local information icon. Other codes do nothing here.
 */
package com.dalbemex.dankesharehotspot;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dalbemex.model.PeerProfile;
import com.dalbemex.settings.PrefsHelper;

// 主界面的Handler，接收各种消息做处理
class MainHandler extends Handler {
    final MainActivity activity;

    /**
     * Handler() with no Looper binds to the creating thread's looper, so this handler must be
     * built on the UI thread for its dialogs and toasts to work.
     */
    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

          // 交给主界面处理
          case 1:
          case 2:
          case 3:
              activity.handleMessage(msg);
              break;   

          // 弹出通知添加好友的对话框
          case 11:
              // Codes 11, 12, 13 and 15 expect a PeerProfile in msg.obj, and the cast fails on
              // anything else.
              final PeerProfile fileAdd = (PeerProfile) msg.obj;
              // The same sid value is handed to both buttons, so refuse and accept act on
              // the same entry.
              final long timeAdd = fileAdd.sid;
              AlertDialog.Builder builderAdd = new AlertDialog.Builder(activity.appContext);
              builderAdd.setTitle(R.string.prompt);
              String msgAdd = fileAdd.nickName;
              // A null nickname becomes an empty string, so the message starts with the colon
              // rather than with "null".
              if (msgAdd == null) {
                  msgAdd = "";
              }
              msgAdd += ":" + activity.appContext.getString(R.string.request_add_friend);
              builderAdd.setMessage(msgAdd);
              builderAdd.setNegativeButton(R.string.refuse, new RejectFriendListener(this, timeAdd));
              builderAdd.setPositiveButton(R.string.success, new AcceptFriendListener(this, timeAdd, fileAdd));
              builderAdd.create().show();
              break;

          // 提示添加好友成功的消息
          case 12:
              PeerProfile infoAccept = (PeerProfile) msg.obj;
              Toast.makeText(activity.appContext, infoAccept.nickName
                      + activity.appContext.getString(R.string.accept_friend),
                      Toast.LENGTH_SHORT).show();
              // An accepted request passes 1 to connectToPeer, while the delete notice in code 15
              // passes 0.
              activity.connectToPeer(infoAccept, 1);
              break;

          // 提示添加好友失败的消息
          case 13:
              PeerProfile infoRefuse = (PeerProfile) msg.obj;
              Toast.makeText(activity.appContext, infoRefuse.nickName
                      + activity.appContext.getString(R.string.refuse_friend),
                      Toast.LENGTH_SHORT).show();
              break;

          // 提示删除好友
          case 15:
              PeerProfile infoDeleteBegin = (PeerProfile) msg.obj;
              // The nickname appears twice, once as the prefix and once as the format argument of
              // begin_delete_friend.
              Toast.makeText(activity.appContext, infoDeleteBegin.nickName
                      + activity.appContext.getString(R.string.begin_delete_friend,
                              infoDeleteBegin.nickName), Toast.LENGTH_SHORT).show();
              activity.connectToPeer(infoDeleteBegin, 0);
              break;

          // 检测是否是首次运行或者新版本的介绍页面
          case 121:
              // When isCancelInstall is true, both checks below skip the dialog.
              boolean isCancelInstall = PrefsHelper.isCancelInstall(activity.appContext);
              // The second key is built by appending the stored progress value, so a progress of 3
              // gives WELCOME_NEW_PRO_VIEW3.
              boolean isFirstRun = PrefsHelper.hasShareSetting(activity.appContext,
                      "welcome_is_first_run");
              boolean isProView = PrefsHelper.hasShareSetting(activity.appContext,
                      "WELCOME_NEW_PRO_VIEW"
                      + PrefsHelper.getWifiHotProgress(activity.appContext));

              // The first-run check wins. When both flags hold, showUninstallDialog still runs
              // only once.
              if (!isCancelInstall && isFirstRun) {
                  activity.showUninstallDialog();
                  break;
              }
              if (!isCancelInstall && isProView) {
                  activity.showUninstallDialog();
              }
              break;

          // 本机信息图标的动画
          case 334:
              // The icon animates only while viewState is 1. Otherwise the message is dropped.
              if (activity.viewState == 1) {
                  activity.showModePanel(activity.findViewById(R.id.img_main_mode_local_information), 250);
              }
              break;
          default:
              break;
        }
        // The base handleMessage runs after every code, including the ones handled above.
        super.handleMessage(msg);
    }
};
