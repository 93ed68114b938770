/*
 * Background thread that builds the local user's profile from the activity's input, saves it,
 * broadcasts a change notice and, when a transfer service is present, pushes the same data to it.
 * The photo comes from the chosen user photo or, if none is set, from the operator photo view's
 * background. The message becomes the account name, the subtitle fills the email field, and the
 * category fills the number field.
 */
package com.dalbemex.dankesharehotspot;

import android.content.Intent;

import com.dalbemex.settings.PrefsHelper;
import com.dalbemex.share.userinfo.UserInfo;
import com.dalbemex.network.BitmapUtils;

class ShareThread extends Thread {
    private final CharSequence message;
    private final CharSequence subtitle;
    private final CharSequence category;
    final MainActivity mainActivity;

    ShareThread(final MainActivity mainActivity, final CharSequence message, final CharSequence subtitle, final CharSequence category) {
        this.mainActivity = mainActivity;
        this.message = message;
        this.subtitle = subtitle;
        this.category = category;
    }

    @Override
    public void run() {
        // A null message becomes the empty string, so the equals check below and the account name
        // are never null.
        final String string = (this.message == null) ? "" : this.message.toString();
        final UserInfo userInfo = new UserInfo();
        if (this.mainActivity.userPhoto != null) {
            userInfo.setPhoto(this.mainActivity.userPhoto);
        }
        else {
            userInfo.setPhoto(BitmapUtils.drawableToBitmap(this.mainActivity.operatorPhotoView.getBackground()));
        }
        // The photo is encoded once here, and these same bytes go to the transfer service at the
        // end.
        final byte[] bytes = BitmapUtils.bitmapToBytes(userInfo.getPhoto());
        userInfo.setFirstName("");
        userInfo.setMainName("");
        userInfo.setAccountName(string);
        userInfo.setCid(PrefsHelper.getClientId(this.mainActivity.appContext));
        if (this.subtitle != null) {
            userInfo.setEmail(this.subtitle.toString());
        }
        else {
            userInfo.setEmail("");
        }
        if (this.category != null) {
            userInfo.setNumber(this.category.toString());
        }
        else {
            userInfo.setNumber("");
        }
        final String string2;
        // An empty name falls back to the stored user name for the packet, while a non-empty one
        // is saved as the new stored name. The account name in userInfo stays as typed, even when
        // empty.
        if (string.equals("")) {
            string2 = PrefsHelper.getUserName(this.mainActivity.appContext);
        }
        else {
            PrefsHelper.setUserName(this.mainActivity.appContext, string);
            string2 = string;
        }
        // Sex is stored as 1 when the male box is checked, and 0 otherwise.
        if (this.mainActivity.maleCheckBox.isChecked()) {
            userInfo.setSex(1);
        }
        else {
            userInfo.setSex(0);
        }
        // Order is save, then broadcast, then push. A missing transfer service skips only the
        // push.
        this.mainActivity.shareManager.saveUserInfo(userInfo);
        final Intent intent = new Intent();
        intent.setAction("com.dalbemex.share.notify_userinfo");
        this.mainActivity.sendBroadcast(intent);
        if (this.mainActivity.getTransferService() != null) {
            this.mainActivity.getTransferService().onPacket(string2, userInfo.getSex(), userInfo.getFirstName(), userInfo.getMainName(), userInfo.getNumber(), userInfo.getEmail(), bytes);
        }
    }
}
