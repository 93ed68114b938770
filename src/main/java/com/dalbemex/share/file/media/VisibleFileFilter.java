/*
 * Accepts directory entries that File.isHidden does not report as hidden, judging each by its
 * name.
 */
package com.dalbemex.share.file.media;

import java.io.File;
import java.io.FilenameFilter;

/** 
 * 可视文件过滤器
 */
class VisibleFileFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String filename) {
		File file = new File(dir.getName() + File.separator + filename);
		return !file.isHidden();
	}
}
