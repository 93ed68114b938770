/*
 * Callbacks for the four friend actions; requestFriend takes a primitive long, the other three a
 * boxed Long.
 */
package com.dalbemex.share.friend;

/**
 * 添加好友的 实现接口
 * 
 *
 */
public interface FriendActionListener {
	
	public void requestFriend(long friendId);

	public void deleteFriend(Long friendsid);

	public void acceptFriend(Long friendsid);

	public void rejectFriend(Long friendsid);

}
