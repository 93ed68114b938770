/*
 * Orders ScanResult objects by signal level, strongest first, for sorting scan lists.
 */
package com.dalbemex.share.receiver;

import android.net.wifi.ScanResult;

import java.util.Comparator;

class WifiScanComparator implements Comparator {
	final WifiStateReceiver receiver;

	WifiScanComparator(WifiStateReceiver receiver) {
		this.receiver = receiver;
	}

	/**
	 * 比较信号强度 ，按从大到小排序
	 * @param obj1
	 * @param obj2
	 * @return (obj2 信号强度 - obj1 信号强度)
	 */
	public int compareSignal( ScanResult obj1, ScanResult obj2 ) {
		// Levels are in dBm. With -40 and -70 this gives -70 - (-40) = -30, which places the -40
		// network first.
		return obj2.level - obj1.level;
	}

	@Override
	public int compare( Object arg0, Object arg1 ) {
		ScanResult tmpResult1 = (ScanResult) arg0;
		ScanResult tmpResult2 = (ScanResult) arg1;
		return compareSignal(tmpResult1, tmpResult2);
	}

}
