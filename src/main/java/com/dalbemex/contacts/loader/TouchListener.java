/*
 * Handles touches on the letter index bar. On the first touch it measures the bar and divides its
 * height into 27 steps. Down and move events set touching, show the hint in mode 1, highlight the
 * bar, find the letter under the finger, cancel any previous SectionIndexTask and start a new one
 * with that letter. An up event clears touching, hides the hint and resets the background. Every
 * event is consumed.
 */
package com.dalbemex.contacts.loader;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.dalbemex.dankesharehotspot.R;

class TouchListener implements View.OnTouchListener {
	final ContactListFragment fragment;

	TouchListener(ContactListFragment paramContactListFragment) {
		this.fragment = paramContactListFragment;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Measured lazily because the size is 0 before layout. If the bar still measures 0×0, the
		// next touch tries again.
		if (this.fragment.toolsHeight == 0 && this.fragment.toolsWidth == 0) {
			this.fragment.toolsHeight = this.fragment.charToolsLayout.getHeight();
			this.fragment.toolsWidth = this.fragment.charToolsLayout.getWidth();
			this.fragment.charStep = this.fragment.toolsHeight / 27;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			this.fragment.touching = false;
			this.fragment.charHint.setVisibility(View.INVISIBLE);
			// Color.TRANSPARENT is 0, and resource id 0 removes the background.
			this.fragment.charToolsLayout.setBackgroundResource(Color.TRANSPARENT);
			break;
		default:

			break;
		}

		if ((event.getAction() == MotionEvent.ACTION_DOWN)
				|| (MotionEvent.ACTION_MOVE == event.getAction())) {
			this.fragment.touching = true;
			if (this.fragment.showToolsMode == 1) {
				this.fragment.charHint.setVisibility(View.VISIBLE);
			}

			this.fragment.charToolsLayout
					.setBackgroundResource(R.color.main_home_bg);
			String source = this.fragment.getCharAtPosition(event.getX(),
					event.getY());

			if (this.fragment.hintTask != null) {
				this.fragment.hintTask.cancel(true);
				this.fragment.hintTask = null;
			}
			// A new task replaces the old one even when no letter was found, but it is executed
			// only when one was.
			this.fragment.hintTask = new SectionIndexTask(this.fragment);

			if (source != null && source != "") {
				this.fragment.hintTask.execute(new String[] { source });
			}
		}

		return true;
	}
}
