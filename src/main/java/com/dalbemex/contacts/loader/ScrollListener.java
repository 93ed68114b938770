/*
 * Keeps the floating letter hint in step with scrolling and pauses thumbnail loading while the
 * list moves. onScroll records visibleCount and, unless the index bar is being touched, sets the
 * hint from the entry three rows below the top. It hides the hint at either end of the list.
 * onScrollStateChanged shows or hides the hint by scroll state, and pauses or resumes thumbnails
 * whether or not the bar is being touched.
 */
package com.dalbemex.contacts.loader;

import android.view.View;
import android.widget.AbsListView;

import com.dalbemex.contacts.entity.ContactEntity;

class ScrollListener implements AbsListView.OnScrollListener {
	final ContactListFragment fragment;
	
	 ScrollListener(ContactListFragment paramContactListFragment) {
		this.fragment = paramContactListFragment;
	}
	
	public void onScroll(AbsListView view, int firstVisibleIndex,
			int visibleCount, int itemCount) {
		this.fragment.visibleCount = visibleCount;
		// the hint is driven by the index bar while it is being touched
		if (this.fragment.touching) {
			return;
		}
		// The bound check stops get from reading past the end. For example, with the first visible
		// row at 10 and 50 items, entry 13 supplies the letter.
		if (firstVisibleIndex + 3 < itemCount) {
			ContactEntity ce = (ContactEntity) this.fragment.adapter.entities
					.get(firstVisibleIndex + 3);
			// The name must be longer than one character, so a one-character name leaves the
			// previous letter showing.
			if (ce != null && ce.getDisplayName() != null
					&& ce.getDisplayName().length() > 1) {
				this.fragment.charHint.setText(ce.getDisplayName().substring(0,
						1));
			}
		}
		// At the top or the bottom, the hint is removed entirely (GONE) rather than just made
		// invisible.
		if (view.getFirstVisiblePosition() == 0
				|| view.getLastVisiblePosition() == itemCount - 1) {
			this.fragment.charHint.clearAnimation();
			this.fragment.charHint.setVisibility(View.GONE);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (this.fragment.touching) {
			;
		}
		else {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
					|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				if (this.fragment.showToolsMode == 1) {
					this.fragment.charHint.setVisibility(View.VISIBLE);
				}
				else {
					;
				}
			}
			else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				this.fragment.charHint.clearAnimation();
				this.fragment.charHint.setVisibility(View.INVISIBLE);
			}
		}
		// This runs even while the index bar is touched, so thumbnails always pause during a drag
		// or a fling.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			this.fragment.adapter.thumbnailLoader.pause();
		}
		else {
			this.fragment.adapter.thumbnailLoader.resume();
		}
	}
}
