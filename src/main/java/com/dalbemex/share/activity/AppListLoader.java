/*
 * Loads the installed user apps for AppListFragment on a background thread. When the fragment's
 * appStore has rows it reads them; otherwise it scans the device, sorts the apps by name and saves
 * the result. The list is kept in a static cache, so a started loader can deliver it at once. A
 * package receiver created on first start lasts until reset, and each delivered or released list
 * also passes through the onAppsLoaded hook.
 */
package com.dalbemex.share.activity;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.dalbemex.network.AppLister;
import com.dalbemex.share.receiver.PackageUpdateReceiver;
import com.dalbemex.share.util.NameComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppListLoader extends AsyncTaskLoader {
    private PackageUpdateReceiver packageReceiver;
    private AppListFragment activity;
    final PackageManager packageManager;
    /**
     * Static, so a list loaded by one loader instance is reused by any later one until onReset
     * clears it.
     */
    public static List cachedApps;

    @Override
    public void onCanceled(Object obj) {
        List apps = (List) obj;
        dispatchResult(apps);
    }

    public void deliverApps(List apps) {
        if (isReset()) {
            if (apps != null) {
                onAppsLoaded(apps);
            }
        }
        // The list is cached even when the loader is not started, so the next onStartLoading can
        // deliver it.
        cachedApps = apps;
        if (isStarted()) {
            super.deliverResult(apps);
        }
        if (apps != null) {
            onAppsLoaded(apps);
        }
    }

    @Override
    public void deliverResult(Object obj) {
        List apps = (List) obj;
        deliverApps(apps);
    }

    public void dispatchResult(List apps) {
        super.onCanceled(apps);
        onAppsLoaded(apps);
    }

    /**
     * Empty here; it receives each list that is delivered, cancelled or dropped on reset.
     */
    protected void onAppsLoaded(List apps) {
    }

    @Override
    public Object loadInBackground() {
        return loadApps();
    }

    /**
     * A cached list is delivered at once. A new load runs when takeContentChanged() is true or nothing is cached.
     * The package receiver is created only once.
     */
    @Override
    protected void onStartLoading() {
        if (cachedApps != null) {
            deliverApps(cachedApps);
        }
        if (packageReceiver == null) {
            packageReceiver = new PackageUpdateReceiver(this, activity);
        }
        if ((takeContentChanged()) || (cachedApps == null)) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (cachedApps != null) {
            onAppsLoaded(cachedApps);
            cachedApps = null;
        }
        if (packageReceiver != null) {
            getContext().unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
    }

    public List loadApps() {
        List apps = new ArrayList();
        AppListFragment.needsRefresh = false;
        // Read the stored list; when it is empty, scan the installed apps and store them
        Cursor cursor = activity.appStore.queryAppInfoCursor(getContext());
        // With no stored rows the scan runs, and its result is written back so the next load reads
        // the store instead.
        if (cursor.getCount() > 0) {
            AppListFragment.dataReady = true;
            AppListFragment.fromPackageManager = false;
            apps = activity.appStore.readAppInfos(cursor);
        } else {
            apps = AppLister.listUserApps(getContext());
            Collections.sort(apps, new NameComparator());
            activity.appStore.replaceAll((ArrayList) apps);
            AppListFragment.fromPackageManager = true;
            AppListFragment.dataReady = true;
        }

        AppListFragment.appList = apps;
        cursor.close();
        return apps;
    }

    public AppListLoader(AppListFragment activity) {
        super(activity.hostActivity);
        this.activity = activity;
        packageManager = getContext().getPackageManager();
    }

}
