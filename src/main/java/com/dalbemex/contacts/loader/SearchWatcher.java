/*
 * Restarts the contact search whenever the box text really changes. beforeTextChanged saves the
 * old text, onTextChanged sets `changed` when the new text differs, and afterTextChanged cancels
 * any running ContactSearchTask and starts a new one with the full text. The task lives in the
 * fragment's searchTask field, which onDestroyView also cancels.
 */
package com.dalbemex.contacts.loader;

import android.text.Editable;
import android.text.TextWatcher;

class SearchWatcher implements TextWatcher {
	final ContactListFragment fragment;
	
	 private boolean changed;
	    private String lastText;

	SearchWatcher(ContactListFragment paramContactListFragment) {
		this.fragment = paramContactListFragment;
		    changed = false;
            lastText = "";
	}
	
	public void afterTextChanged(Editable s) {
		if (this.changed) {
            if (this.fragment.searchTask != null)
            {
            	this.fragment.searchTask.cancel(true);
            	this.fragment.searchTask = null;
            }
            this.fragment.searchTask = new ContactSearchTask(this.fragment);
            String dest = s.toString();
            this.fragment.searchTask.execute(new String[] { dest });
        }
        else return;
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Snapshot of the text before the edit, used for comparison in onTextChanged.
		this.lastText = "" + s;
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		 // Replacing a selection with identical text, such as "a" with "a", leaves `changed`
		 // false, so no search starts.
		 if (("" + s).equals(this.lastText))
         {
         	this.changed = false;
         }
         else this.changed = true ;
	}

	
}
