/*
 * Browses the external storage tree as a grid or a list and collects files the user taps for
 * sharing. Both views exist at once and only one is visible; viewMode (1 grid, 2 list) decides
 * whether loadGridDirectory or loadListDirectory fills the adapters. The package's listener
 * classes read and change currentPath, viewMode, the adapters and selectedFiles directly.
 * onActivityCreated sets context, the adapters and the starting path, so it must run before any
 * load. sendFile queues SendFileThread jobs on a three-thread pool, and each job reports back
 * through uiHandler.
 */
package com.dalbemex.share.file.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbemex.dankesharehotspot.MainActivity;
import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.share.activity.GridFragment;
import com.dalbemex.share.file.adapter.FileGridAdapter;
import com.dalbemex.share.file.adapter.FileListAdapter;
import com.dalbemex.share.file.loader.FileLoaderCallbacks;
import com.dalbemex.share.file.media.FileUtils;
import com.dalbemex.share.util.StringUtils;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileAlbumFragment extends GridFragment {

	/**
	 * Set to the host activity in onActivityCreated and nulled in onDestroyView, so code that runs
	 * later, such as FileSharedHandler, checks it before use.
	 */
	public Context context;
	
	TextView currentPathView;
	private ImageView backButton;
	ImageView  viewModeButton;
	GridView fileGridView;
	ListView fileListView;
	FileGridAdapter gridAdapter;
	FileListAdapter fileListAdapter;
	private View pathHeader;
	FileLoaderCallbacks fileLoader;
	private ExecutorService executor;
	
	/**
	 * The directory being shown; it starts at FileUtils.getExternalStoragePath() and is then
	 * changed by the back button, the back key and item taps.
	 */
	String currentPath = null;
	MainActivity mainActivity;
	/**
	 * Full path of the last tapped item, whether file or directory; it is the key used in
	 * selectedFiles.
	 */
	String selectedPath = null;
	
	/**
	 * Maps a selected file's path to its FileInfo. It is filled on the UI thread and read and
	 * removed by SendFileThread on pool threads, hence the ConcurrentHashMap created in
	 * onActivityCreated.
	 */
	public Map selectedFiles;

	// 1: 网格视图, 2: 列表视图
	int viewMode = 1;
	
	private int thumbnailSize = 100;
	
	private int pendingX = 0;
	private int pendingY = 0;
	private int pendingZ = 0;

	private boolean loading = false;
	boolean needsConnection = true;
	/**
	 * Uses the no-argument Handler constructor, so it binds to the looper of the thread that
	 * creates the fragment.
	 */
	Handler uiHandler = new FileSharedHandler(this);
	private long selectedId = -1;
	int lastOffset;
	private TranslateAnimation hideAnimation;
	
	/**
	 * Called from onDestroyView; afterwards both adapter fields are null, so no directory load may
	 * run until createAdapters has run again.
	 */
	private void releaseAdapters() {
		gridAdapter.recycle();
		fileListAdapter.recycle();
		gridAdapter = null;
		fileListAdapter = null;
	}
	
	private void createAdapters() {
		gridAdapter = new FileGridAdapter(context);
		fileListAdapter = new FileListAdapter(context);
	}
	
	private void bindAdapters() {
		fileGridView.setAdapter(gridAdapter);
		fileListView.setAdapter(fileListAdapter);
	}
	
	/**
	 * 初始化视图
	 * @param contentView
	 */
	private void initViews(View contentView) {
		fileGridView = (GridView) contentView.findViewById(android.R.id.list);
		fileListView = (ListView) contentView.findViewById(R.id.file_list_view);
		
		FileScrollListener scrollListener = new FileScrollListener(this);
		fileGridView.setOnScrollListener(scrollListener);
		fileListView.setOnScrollListener(scrollListener);
		
		fileGridView.setOnItemClickListener(new GridItemClickListener(this));
		fileListView.setOnItemClickListener(new FileItemClickListener(this));
		
		if (viewMode == 1) {
			showGridView();
		} else {
			showListView();
		}
	}
	
	/**
	 * Places the given view directly under the path header, filling the rest of the parent with
	 * zero margins; both load methods call it before showing their view.
	 */
	private void layoutBelowPathHeader(AbsListView listView) {
		@SuppressWarnings("deprecation")
		RelativeLayout.LayoutParams listLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
		    RelativeLayout.LayoutParams.FILL_PARENT);
		listLayout.bottomMargin = 0;
		listLayout.topMargin = 0;		
		listLayout.addRule(RelativeLayout.BELOW, R.id.path_header);
		listView.setLayoutParams(listLayout);
	}
	
	/**
	 * Lists fileSource synchronously on the calling thread, shows the grid and hands the entries
	 * to gridAdapter, whose setItems refreshes the view; loadListDirectory does the same for the
	 * list.
	 */
	void loadGridDirectory(String fileSource) {
		layoutBelowPathHeader(fileGridView);
		List entries = FileUtils.listFiles(context, fileSource);
		
		//显示网格视图
		showGridView();
		gridAdapter.setItems(entries);
	}
	
	void loadListDirectory(String fileSource) {
		layoutBelowPathHeader(fileListView);
		List entries = FileUtils.listFiles(context, fileSource);
		
		//显示列表视图
		showListView();
		fileListAdapter.setItems(entries);
	}
	
	@Override
	public View createContentView(LayoutInflater layoutInflater) {
		View contentView = layoutInflater.inflate(R.layout.file_album, null);
		pathHeader = contentView.findViewById(R.id.path_header);
		
		currentPathView = (TextView) contentView.findViewById(R.id.currentPath);
		backButton = (ImageView) contentView.findViewById(R.id.back_directory);
		viewModeButton = (ImageView) contentView.findViewById(R.id.changeView);
		
		// Each listener holds this fragment so it can change the path, mode and adapters directly.
		backButton.setOnClickListener(new BackDirectoryListener(this));
		viewModeButton.setOnClickListener(new ViewModeToggleListener(this));
		
		initViews(contentView);
		return contentView;
	}
	
    /**
     * Examples: null or "" gives "/", "/mnt/sdcard" gives "/", and "/mnt/sdcard/Music" gives
     * "/Music" because only "mnt/sdcard/" is removed and the leading slash stays. Other paths come
     * back unchanged.
     */
    public String toDisplayPath(String path) {
        return StringUtils.isEmpty(path) ? "/" 
        		: path.equals("mnt/sdcard/") ? "/"
                : path.equals("/mnt/sdcard") ? "/" 
                : path.replace("mnt/sdcard/", "");
    }
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setEmptyText(getString(R.string.nodata));
		context = getActivity();
		mainActivity = (MainActivity) getActivity();
		
		// 创建执行线程数
		if (executor == null || executor.isShutdown()) {
			// Three threads, so at most three sends run at the same time and any further ones wait
			// in the queue.
			executor = Executors.newFixedThreadPool(3);
		}
		// 选中文件列表
		if (selectedFiles == null) {
			selectedFiles = new ConcurrentHashMap();
		}
		
		fileLoader = new FileLoaderCallbacks(this.context, this);
		fileLoader.setDisplayMode(viewMode);
		
		currentPath = FileUtils.getExternalStoragePath();
		
		createAdapters();
		bindAdapters();
		
		//根据视图模式，更新视图
		if (viewMode == 1) {
			viewModeButton.setImageResource(R.drawable.toolbar_mode_list);
			fileLoader.setAdapter(gridAdapter);
		} else {
			viewModeButton.setImageResource(R.drawable.toolbar_mode_grid);
			fileLoader.setAdapter(fileListAdapter);
		}
		setContentShown(false);
		getLoaderManager().initLoader(0, null, fileLoader);

        currentPathView.setText(this.toDisplayPath(currentPath));
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		releaseAdapters();
		fileGridView = null;
		fileListView = null;
		fileLoader = null;
		context = null;
		mainActivity = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// 清空选中列表
		selectedFiles.clear();
		selectedFiles = null;
		executor.shutdownNow();
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	public String getCurrentPath() {
		return currentPath;
	}
	
	public void showGridView() {
		//切换为网格视图
		fileGridView.setVisibility(View.VISIBLE);
		fileListView.setVisibility(View.GONE);
	}
	
	public void showListView() {
		//切换为列表试图
		fileListView.setVisibility(View.VISIBLE);
		fileGridView.setVisibility(View.GONE);
	}
	
    /**
     * Does nothing when no file is selected. Otherwise it queues one SendFileThread whose path is
     * pointEventName, which must match a key in selectedFiles for anything to be sent; the pool
     * calls its run method, not start.
     */
    public void sendFile(Bitmap bitmap, String pointEventName) {
    	if (selectedFiles != null && selectedFiles.size() > 0) {
    		SendFileThread thread = new SendFileThread(this, pointEventName, bitmap);
    		executor.execute(thread);
	    }
	}

	/**
	 * Performs the same upward step as BackDirectoryListener, but only on ACTION_DOWN of
	 * KEYCODE_BACK. It returns true when it consumed the key and false at the storage root or on
	 * any other event, so the caller can handle it there.
	 */
	public boolean handleBackKey(KeyEvent event) {
		boolean back = false;

		if (hideAnimation != null && hideAnimation.hasStarted()) {
			hideAnimation.cancel();
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			if (!StringUtils.isEmpty(currentPath)
					&& !currentPath.equals(Environment
							.getExternalStorageDirectory().getPath())) {

				if (new File(currentPath).isFile()) {
					currentPath = new File(currentPath).getParent();
				}
				currentPath = new File(currentPath).getParent();
				
				currentPathView.setText(toDisplayPath(currentPath));
		
				
				if (viewMode == 1) {
					loadGridDirectory(currentPath);
				} else {
					loadListDirectory(currentPath);
				}
				back = true;
			}
		}
		return back;
	}
	
	public int getViewMode() {
		return this.viewMode;
	}
}
