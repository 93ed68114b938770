package com.dalbemex.share.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.dalbemex.dankesharehotspot.MainActivity;
import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.data.AppInfoDao;
import com.dalbemex.share.util.AppLoaderCallbacks;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The installed-apps tab. The list is loaded by AppListLoader (the stored table, or a scan when the
 * table is empty); a tap selects an app into appAdapter.selected and flies its icon, and share
 * then sends the APK through SendFileThread.
 */
public class AppListFragment extends GridFragment {
	public static boolean needsRefresh;
	public static boolean dataReady;
	public static boolean fromPackageManager;
	public static List appList;

	Context hostActivity;
	MainActivity flyView;
	AppGridAdapter appAdapter;
	AppInfoDao appStore;
	AppLoaderCallbacks appLoader;
	int visibleItemCount;
	boolean connectTipShown;
	private ExecutorService executor;

	/**
	 * 2: a rescanned list to show; 111: the shared toast, obj is the encoded AppMessage.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				appList = (List) msg.obj;
				if (appAdapter != null) {
					appAdapter.setAppList(appList);
				}
				break;
			case 111:
				Toast.makeText(hostActivity, hostActivity.getString(R.string.is_shared) + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.app_grid, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setEmptyText(getString(R.string.nodata));
		hostActivity = getActivity();
		flyView = (MainActivity) getActivity();
		appStore = AppInfoDao.getInstance(hostActivity);
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newFixedThreadPool(3);
		}
		appAdapter = new AppGridAdapter(hostActivity);
		appLoader = new AppLoaderCallbacks(this, this);
		appLoader.setAdapter(appAdapter);
		setListAdapter(appAdapter);
		gridView.setOnItemClickListener(new AppItemClickListener(this));
		gridView.setOnScrollListener(new GridScrollListener(this));
		setContentShown(false);
		getLoaderManager().initLoader(0, null, appLoader);
	}

	/**
	 * A list read from the stored table may be stale, so the installed apps are scanned again.
	 */
	public void finishLoading() {
		if (!fromPackageManager) {
			refresh();
		}
	}

	/**
	 * Marks the list stale. Once the grid is up, the installed apps are rescanned on a thread and
	 * the list comes back as message 2; before that, the loader's first load reads them.
	 */
	public void refresh() {
		needsRefresh = true;
		if (appAdapter != null) {
			new LoadAppsThread(this).start();
		}
	}

	/**
	 * packageName is the appAdapter.selected key of the app to send.
	 */
	public void share(Bitmap bitmap, String packageName) {
		if (appAdapter != null && appAdapter.selected.size() > 0) {
			executor.execute(new SendFileThread(this, packageName, bitmap));
		}
	}

	@Override
	public void onDestroyView() {
		appAdapter.release();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		appLoader.clear();
		executor.shutdownNow();
		super.onDestroy();
	}
}
