/*
 * Reloads the chooser list in place: it clears items, refills them from listDirectory(currentPath)
 * and then notifies the adapter, so items must stay the list backing that adapter.
 */
package com.dalbemex.share.util;

import java.util.List;

class DirectoryRefreshTask implements Runnable {
	DirectoryRefreshTask(FileChooserDialog owner) {
		this.owner = owner;
	}

	final FileChooserDialog owner;

	@Override
	public void run() {
		this.owner.items.clear();
		List directoryItems = this.owner.listDirectory(this.owner.currentPath);
		for (int i = 0; i < directoryItems.size(); i++)
			this.owner.items.add((String) directoryItems.get(i));
		this.owner.adapter.notifyDataSetChanged();
	}
}
