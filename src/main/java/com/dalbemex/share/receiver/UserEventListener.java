/*
 * Callback taking a user id and a photo string when user data updates.
 */
package com.dalbemex.share.receiver;

public interface UserEventListener {
	void onUserUpdate(long userId, String userPhoto);
}
