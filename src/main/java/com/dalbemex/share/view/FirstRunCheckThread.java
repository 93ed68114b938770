/*
 * Runs on a background thread after the first-run view is dismissed. It lists the user's installed
 * apps through the listener owner's activity and checks whether one fixed package is among them.
 * It then sends the owner's handler message 222 if the package is found and 223 if not.
 */
package com.dalbemex.share.view;

import com.dalbemex.network.AppLister;
import com.dalbemex.share.activity.AppInfo;

import java.util.List;

class FirstRunCheckThread extends Thread
{
    final FirstRunClickListener listener;

    FirstRunCheckThread( FirstRunClickListener clickListener) {
        super();
       listener = clickListener;
    }

    @Override
    public void run()
    {
      boolean installed = false;
      List<AppInfo> apps=AppLister.listUserApps(listener.owner.activity);
      for(int i=0;i<apps.size();i++){
    	  if(apps.get(i).getPackageName().equals("com.dalbemex.dankeshare")){
    		  installed= true;
    		  break;
    	  }
      }
      if (installed)
    	  listener.owner.handler.sendEmptyMessage( 222);
      else
    	  listener.owner.handler.sendEmptyMessage( 223);
    }
  }
