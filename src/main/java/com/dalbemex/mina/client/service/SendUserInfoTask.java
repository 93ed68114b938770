/*
 * Fills the service's shared oauthCredentials with a consumer key, consumer secret, token and
 * token secret, taken from a fresh fetch or from prefs. Prefs always hold the raw secret, and the
 * in-memory consumer secret gets one trailing "&" in both branches, so the object ends up in the
 * same form either way.
 */
package com.dalbemex.mina.client.service;

import com.dalbemex.cloud.KuaiPanClient;
import com.dalbemex.cloud.KuaiPanCredentials;
import com.dalbemex.settings.PrefsHelper;

/**
 * Loads cloud credentials into service.oauthCredentials. When fetched credentials are returned, they
 * are also saved to prefs. When the fetch yields null, the copies stored in prefs are used
 * instead.
 */
class SendUserInfoTask implements Runnable {
    final SocketService service;

    SendUserInfoTask(SocketService service) {
        this.service = service;
    }

    @Override
    public void run() {
        KuaiPanCredentials kuaiPanCredentials = KuaiPanClient.fetchCredentials();
        if (kuaiPanCredentials != null) {
            // Prefs are written before the in-memory object and keep the secret without "&", so
            // the fallback branch can add it exactly once; for example, a fetched secret "abc" is
            // saved as "abc" and set as "abc&".
            PrefsHelper.setKuaipanConsumerKey(this.service.context,
                    kuaiPanCredentials.getConsumerKey());
            PrefsHelper.setKuaipanConsumerSecret(this.service.context,
                    kuaiPanCredentials.getConsumerSecret());
            PrefsHelper.setKuaipanOauthToken(this.service.context,
                    kuaiPanCredentials.getOauthToken());
            PrefsHelper.setKuaipanOauthTokenSecret(this.service.context,
                    kuaiPanCredentials.getOauthTokenSecret());
            this.service.oauthCredentials
                    .setConsumerKey(kuaiPanCredentials.getConsumerKey());
            this.service.oauthCredentials.setConsumerSecret(kuaiPanCredentials
                    .getConsumerSecret() + "&");
            this.service.oauthCredentials.setOauthToken(kuaiPanCredentials
                    .getOauthToken());
            this.service.oauthCredentials.setOauthTokenSecret(kuaiPanCredentials
                    .getOauthTokenSecret());
        } else {
            // no fresh credentials: fall back to the stored ones
            this.service.oauthCredentials
                    .setConsumerKey(PrefsHelper.getKuaipanConsumerKey(this.service.context));
            this.service.oauthCredentials
                    .setConsumerSecret(PrefsHelper.getKuaipanConsumerSecret(this.service.context) + "&");
            this.service.oauthCredentials.setOauthToken(PrefsHelper.getKuaipanOauthToken(this.service.context));
            this.service.oauthCredentials.setOauthTokenSecret(PrefsHelper
                    .getKuaipanOauthTokenSecret(this.service.context));
        }
    }
}
