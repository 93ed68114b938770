/*
 * Handles a tap on an app in the fragment's grid. While the fly view's user service is not
 * connected, the tap is blocked with a toast. Otherwise the app is recorded in the adapter's
 * selected map, keyed by package name, and a flying-icon animation starts from the tapped cell
 * using the app's icon scaled to a square.
 */
package com.dalbemex.share.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.network.BitmapUtils;

class AppItemClickListener implements AdapterView.OnItemClickListener {
    final AppListFragment activity;

    AppItemClickListener(AppListFragment paramAppListFragment) {
        this.activity = paramAppListFragment;
    }

    @Override
    public void onItemClick(AdapterView paramAdapterView, View itemView,
            int pos, long paramLong) {
        // Builds a fresh item view for this position instead of reusing itemView; its text view
        // supplies the icon drawable read below.
        View gridItemView = activity.appAdapter.getView(pos, null,
                paramAdapterView);
        TextView localTextView = (TextView) gridItemView
                .findViewById(R.id.sliding_gridview_apptext);
        AppInfo localAppInfo = (AppInfo) activity.appAdapter.items.get(pos);
        String packageName = localAppInfo.getPackageName();

        if ((activity.flyView != null)
                && (activity.flyView.getUserService() != null)
                && (!activity.flyView.getUserService().isConnected())) {
            activity.connectTipShown = true;
            Toast.makeText(activity.hostActivity,
                    R.string.is_connection_server, 0).show();
            return;
        }

        // Keying by package name makes a repeated tap on the same app a no-op while it is still in
        // selected.
        if (activity.appAdapter.selected.containsKey(packageName))
            return;

        activity.appAdapter.selected.put(packageName, localAppInfo);

        int[] arrayOfInt = new int[2];
        if (localTextView == itemView) {
            activity.appAdapter.getView(pos, null, paramAdapterView).getLocationOnScreen(
                    arrayOfInt);
        }

        // Index 1 of getCompoundDrawables is the top drawable.
        Drawable localDrawable = localTextView
                .getCompoundDrawables()[1];
        int iconSize = (int) activity.hostActivity.getResources().getDimension(
                R.dimen.app_icon_width);
        Bitmap iconBitmap = BitmapUtils.drawableToSquareBitmap(
                localDrawable, iconSize);

        if (iconBitmap != null) {
            // Start y example: item top 200, grid top 50, header height 80 and item height 120
            // give 200 + 50 + 80 + 60 = 390.
            activity.flyView.animateFlyingImage(iconBitmap, localAppInfo.getPackageName(),
            		itemView.getLeft() + activity.gridView.getLeft(),
            		itemView.getTop() + activity.gridView.getTop() + activity.flyView.getHeaderHeight() + itemView.getHeight() / 2,
            		iconSize, iconSize,
            		activity.getResources().getString(R.string.app));
        }
    }
}
