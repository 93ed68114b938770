/*
 * Pairs a shared SourceInfo with the user who shared it; ShareFileMessage stores one per md5 in
 * pendingSessions.
 */
package com.dalbemex.dankesharehotspot.localwifimode;

class ShareRecord {
	private SourceInfo sourceInfo;
	private UserInfo user;

	public SourceInfo getSourceInfo() {
		return sourceInfo;
	}

	public void setSourceInfo(SourceInfo sourceInfo) {
		this.sourceInfo = sourceInfo;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public UserInfo getUser() {
		return user;
	}
}
