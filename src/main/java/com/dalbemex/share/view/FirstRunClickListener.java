/*
 * On click, records that the welcome first run is over, hides the first-run view and starts
 * FirstRunCheckThread, which reads owner to reach the activity and handler.
 */
package com.dalbemex.share.view;

import android.view.View;

import com.dalbemex.settings.PrefsHelper;

class FirstRunClickListener implements View.OnClickListener {
    final WelcomeView owner;
    private final View welcomeFirstRunView;

    FirstRunClickListener( WelcomeView welcome,View view){
       owner = welcome;
        welcomeFirstRunView =view;
    }
    
    @Override
    public void onClick(View view)
    {
      PrefsHelper.setShareBoolean(owner.activity, false,"welcome_is_first_run");
      welcomeFirstRunView.setVisibility(View.GONE);
      new FirstRunCheckThread(this).start();
    }
}
