/*
 * Shows device videos in two stacked grids: an album grid fed by loader 0, and a video grid filled
 * per album by a background query. onActivityCreated builds the executor, the sendingVideos map,
 * both loader callbacks and both adapters, then starts the loaders. onDestroyView releases the
 * adapters and drops the views, and onDestroy stops the executor. The listeners, the tasks and
 * VideoHandler all read and write this fragment's package-private fields, so those fields are
 * shared state. sendVideo hands a queued video to a three-thread pool for sending.
 */
package com.dalbemex.share.video.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbemex.dankesharehotspot.MainActivity;
import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.share.activity.GridFragment;
import com.dalbemex.share.util.FolderPaths;
import com.dalbemex.share.video.adapter.AlbumAdapter;
import com.dalbemex.share.video.adapter.VideoAdapter;
import com.dalbemex.share.video.loader.VideoAlbumCallbacks;
import com.dalbemex.share.video.loader.VideoListCallbacks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoFragment extends GridFragment {

	MainActivity mainActivity;
	GridView albumGrid;
	GridView videoGrid;
	AlbumAdapter albumAdapter;
	VideoAdapter videoAdapter;
	public Context context;
	private VideoListCallbacks albumLoader;
	private VideoAlbumCallbacks videoLoader;
	private int gridOffset = 0;
	private int albumScrollState = 0;
	private int videoScrollState = 0;
	View pathHeader;
	private ImageView backButton;
	TextView currentPathText;
	private int loadCount = 0;
	boolean albumOpened = false;
	boolean needsReconnect = true;
	int firstVisibleItem = 0;
	/**
	 * Maps a video id (Long) to its VideoInfo. An entry means the video was tapped but not yet
	 * sent. It is a ConcurrentHashMap because pool threads remove entries while the UI thread adds
	 * them.
	 */
	public Map sendingVideos;
	/**
	 * Stays -1 until an album is opened.
	 */
	long selectedAlbumId = -1;
	private String defaultFolder;
	private String initialFolder = defaultFolder;

	private ExecutorService executor;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment.
	 * Background tasks post their results here.
	 */
	Handler uiHandler = new VideoHandler(this);
	/**
	 * Name of the open album; VideoHandler shows it in the path text.
	 */
	String currentFolder;

	@Override
	public View createContentView(LayoutInflater inflater) {

		View view = inflater.inflate(R.layout.video_album, null);
		initViews(view);

		return view;

	}

	private void initViews(View view) {
		// The album grid uses android.R.id.list, the id GridScrollListener checks to tell the two
		// grids apart.
		albumGrid = (GridView) view.findViewById(android.R.id.list);
		videoGrid = (GridView) view.findViewById(R.id.video_list_grid_view);
		gridOffset = 90;
		pathHeader = view.findViewById(R.id.path_header_video);
		backButton = (ImageView) view.findViewById(R.id.back);
		currentPathText = (TextView) view.findViewById(R.id.currentPath);
		// The header stays hidden until an album is opened.
		pathHeader.setVisibility(View.GONE);
		OnScrollListener onScrollListener = new GridScrollListener(this);
		albumGrid.setOnScrollListener(onScrollListener);
		videoGrid.setOnScrollListener(onScrollListener);
		backButton.setOnClickListener(new BackClickListener(this));
		albumGrid.setOnItemClickListener(new AlbumItemClickListener(this));
		videoGrid.setOnItemClickListener(new VideoItemClickListener(this));
	}

	/**
	 * Needs createAdapters to have run first; onActivityCreated calls the two in that order.
	 */
	private void bindAdapters() {
		albumGrid.setAdapter(albumAdapter);
		videoGrid.setAdapter(videoAdapter);
	}

	/**
	 * Returns the id of the last opened album, or -1 if none has been opened.
	 */
	public long ensureContent() {
		return selectedAlbumId;
	}

	/**
	 * Runs the query on a plain background thread. The result comes back to uiHandler as message 2.
	 */
	void loadVideos(AlbumInfo albumInfo) {
		new Thread(new LoadVideosTask(this, albumInfo)).start();
	}

	/**
	 * Returns true only when the video grid was showing and has been swapped for the album grid,
	 * so otherwise a back press falls through. The header is hidden in both cases.
	 */
	public boolean backToAlbums() {
		boolean handled = false;
		pathHeader.setVisibility(View.GONE);
		if (videoGrid != null && videoGrid.getVisibility() == View.VISIBLE) {
			this.albumGrid.setVisibility(View.VISIBLE);
			videoGrid.setVisibility(View.GONE);
			handled = true;
		}
		return handled;
	}

	/**
	 * Assumes both adapters exist. It is called from onDestroyView, after onActivityCreated
	 * created them.
	 */
	private void releaseAdapters() {
		albumAdapter.releaseLoader();
		videoAdapter.releaseLoader();
		albumAdapter = null;
		videoAdapter = null;
	}

	private void createAdapters() {
		// VideoAdapter reads this fragment's context in its constructor, so context must already
		// be set.
		albumAdapter = new AlbumAdapter(context);
		videoAdapter = new VideoAdapter(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		setEmptyText(getString(R.string.nodata));
		context = getActivity();
		mainActivity = (MainActivity) getActivity();
		// The executor and the map are kept across a view teardown and are rebuilt only when
		// missing or after shutdown.
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newFixedThreadPool(3);
		}
		if (sendingVideos == null) {
			sendingVideos = new ConcurrentHashMap();
		}
		// Adapters are attached to the callbacks before initLoader, because initLoader can deliver
		// existing data right away.
		albumLoader = new VideoListCallbacks(context, this);
		videoLoader = new VideoAlbumCallbacks(context, this);
		createAdapters();
		albumLoader.setAdapter(albumAdapter);
		videoLoader.setAdapter(videoAdapter);
		bindAdapters();
		setContentShown(false);

		// Prepare the loader. Either re-connect with an existing one,or start a
		// new one.
		getLoaderManager().initLoader(0, null, albumLoader);
		getLoaderManager().initLoader(1, null, videoLoader);
		defaultFolder = FolderPaths.musicDir(context);
		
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
		// The loaders are released and the view references set to null. VideoHandler checks these
		// fields and drops results that arrive afterwards.
		releaseAdapters();
		albumGrid = null;
		videoGrid = null;
		albumLoader = null;
		videoLoader = null;
		context = null;
		mainActivity = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Running send tasks are interrupted, pending ones are dropped, and the queue of tapped
		// videos is emptied.
		executor.shutdownNow();
		sendingVideos.clear();
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Consumes only the back key's down event, and only when backToAlbums actually switched grids.
	 */
	public boolean handleKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return backToAlbums();
		}
		return false;
	}

	/**
	 * With an empty or missing map no task starts; the task itself then looks up videoId in the
	 * map.
	 */
	public void sendVideo(Bitmap thumbnail, String videoId) {
		if (sendingVideos != null && sendingVideos.size() > 0) {
			executor.execute(new SendVideoTask(this, videoId, thumbnail));
		}
	}

}
