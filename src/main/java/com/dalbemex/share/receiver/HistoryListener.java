/*
 * Single callback that receives the history refresh Intent as delivered.
 */
package com.dalbemex.share.receiver;

import android.content.Intent;

/**
 * 历史记录刷新广播的回调
 */
public interface HistoryListener {
	void onHistoryRefresh(Intent intent);
}
