/*
 * Shows albums in a grid and, once one is tapped, that album's songs in a list, and queues tapped
 * songs for sending. onActivityCreated builds the adapters and the loader callbacks and starts
 * loader ids 0 and 1. The click listeners, AlbumLoadTask and SendMusicThread reach back into its
 * package fields. Background work reports only through uiHandler: message 2 carries an album's
 * song list and message 111 a shared file name. pendingSongs is shared between the UI-thread click
 * listener and the send tasks on a three-thread pool, and onDestroyView and onDestroy tear these
 * down.
 */
package com.dalbemex.share.music.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbemex.dankesharehotspot.MainActivity;
import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.share.activity.GridFragment;
import com.dalbemex.share.music.adapter.AlbumAdapter;
import com.dalbemex.share.music.adapter.SongAdapter;
import com.dalbemex.share.music.loader.AlbumLoaderCallbacks;
import com.dalbemex.share.music.loader.SongLoaderCallbacks;
import com.dalbemex.share.util.FolderPaths;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MusicFragment extends GridFragment {
	public Context context;
	private String defaultPath;
	private String initialPath = defaultPath;
	String currentFolder;

	MainActivity mainActivity;

	/**
	 * These track which of the grid and the list is in front; each switch sets both together.
	 */
	public View currentView;
	public View otherView;

	GridView albumGrid;

	ListView songList;
	/**
	 * Keyed by song id as a Long, with MusicInfo values. SongClickListener adds entries and
	 * SendMusicThread removes them after sending, on executor threads, which the ConcurrentHashMap
	 * created in onActivityCreated allows alongside UI-thread reads.
	 */
	public Map pendingSongs;
	private ExecutorService executor;
	private int itemHeight = 0;

	private int pageIndex = 0;
	private int loadedCount = 0;
	private int sortOrder = 0;
	boolean albumOpened = false;
	
	boolean needsReconnect = true;

	int lastVisibleItem = 0;
	View pathHeader;
	private ImageView backButton;
	TextView pathText;
	Handler uiHandler = new MusicHandler(this);
	/**
	 * Stays -1 until an album is tapped; ensureContent returns it.
	 */
	long selectedAlbumId = -1;

	AlbumAdapter albumAdapter;
	SongAdapter songAdapter;

	private AlbumLoaderCallbacks albumLoader;
	private SongLoaderCallbacks songLoader;
	static int instanceCount = 0;

	private void bindAdapters() {
		albumGrid.setAdapter(albumAdapter);
		songList.setAdapter(songAdapter);
	}

	/**
	 * The values 0 and 8 are View.VISIBLE and View.GONE. The song adapter is emptied so that the
	 * next opened album starts from an empty list.
	 */
	private void showAlbumGrid() {
		currentView = albumGrid;
		otherView = songList;
		
		albumGrid.setVisibility(0);
		songList.setVisibility(8);
		songAdapter.clearSongs();
	}

	final void showSongList() {
		currentView = songList;
		otherView = albumGrid;
		albumGrid.setVisibility(8);
		songList.setVisibility(0);
	}
	/**
	 * Finds the views in the inflated layout and hides the path header until an album opens. One
	 * scroll listener is attached to both views, plus the back button and item click listeners.
	 */
	private void initViews(View v) {
		albumGrid = (GridView) v.findViewById(android.R.id.list);
		songList = (ListView) v.findViewById(R.id.music_list_view);
		itemHeight = 90;
		pathHeader = v.findViewById(R.id.path_header_music);
		backButton = (ImageView) v.findViewById(R.id.back);
		pathText = (TextView) v.findViewById(R.id.currentPath);
		pathHeader.setVisibility(View.GONE);
		currentView = albumGrid;
		otherView = songList;
	    ListScrollListener scrollListener;
	    scrollListener = new ListScrollListener(this);
		albumGrid.setOnScrollListener(scrollListener);
		songList.setOnScrollListener(scrollListener);
		backButton.setOnClickListener(new BackClickListener(this));
		albumGrid.setOnItemClickListener(new AlbumClickListener(this));
		songList.setOnItemClickListener(new SongClickListener(this));

	}

	
	/**
	 * Queries on a new thread. The result comes back on uiHandler as message 2.
	 */
	void loadSongs(AlbumInfo album) {
		new Thread(new AlbumLoadTask(this, album)).start();
	}
	private void releaseAdapters() {
		this.albumAdapter.release();
		this.songAdapter.release();
		this.albumAdapter = null;
		this.songAdapter = null;
	}
	private void createAdapters() {
		albumAdapter = new AlbumAdapter(context);
		songAdapter = new SongAdapter(this);
	}
	@Override
	public View createContentView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.music_album, null);
		initViews(v);
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Does nothing while no song is pending. Otherwise a SendMusicThread on the executor parses
	 * data as a song id and sends the matching entry; the executor exists only after
	 * onActivityCreated.
	 */
	public void sendSong(String data) {
		if ((pendingSongs != null) && (pendingSongs.size() > 0)) {
			SendMusicThread task = new SendMusicThread(this, data);
			executor.execute(task);
		}
	}

	/**
	 * Returns true, consuming the event, only when a back-key press goes down while the song list
	 * is visible; the grid is then back in front.
	 */
	public boolean handleKeyEvent(KeyEvent event) {
		boolean ret = false;
		// back key pressed down
		if ((event.getKeyCode() == 4) && (event.getAction() == 0)) {
			ret = backToAlbums();
		}
		return ret;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setEmptyText(getString(R.string.nodata));
		// context must be set before createAdapters, because SongAdapter reads fragment.context in
		// its constructor. The adapters must exist before they are handed to the loaders and bound
		// to the views. The executor and the map are recreated only when missing or shut down, so
		// a repeat call keeps any pending songs.
		context = this.getActivity();
		mainActivity = (MainActivity) this.getActivity();
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newFixedThreadPool(3);
		}
		if (pendingSongs == null) {
			pendingSongs = new ConcurrentHashMap();
		}
		albumLoader = new AlbumLoaderCallbacks(context, this);
		songLoader = new SongLoaderCallbacks(context, this);
		createAdapters();
		albumLoader.setAdapter(albumAdapter);
		songLoader.setAdapter(songAdapter);
		bindAdapters();
		showAlbumGrid();
		// initLoader reuses an existing loader with the same id instead of starting a new one.
		setContentShown(false);
		getLoaderManager().initLoader(0, null, albumLoader);
		getLoaderManager().initLoader(1, null, songLoader);
		defaultPath = FolderPaths.musicDir(context);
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
		// Adapters are released and these fields nulled, so late messages fall into MusicHandler's
		// null checks. pathHeader and pathText are not nulled.
		this.releaseAdapters();

		albumGrid = null;
		songList = null;

		albumLoader = null;
		songLoader = null;

		context = null;
		mainActivity = null;
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		// A SendMusicThread that has already read the map keeps its own reference to it; one that
		// has not yet read it sees null and returns.
		pendingSongs.clear();
		pendingSongs = null;
		executor.shutdownNow();
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	public long ensureContent() {
		return this.selectedAlbumId;
	}
	
	/**
	 * Hides the path header even when it returns false. It shows the grid and returns true only
	 * when the song list exists and is visible.
	 */
	public boolean backToAlbums() {
		pathHeader.setVisibility(View.GONE);
		if ((songList != null)
				&& (songList.getVisibility() == View.VISIBLE)) {
			showAlbumGrid();
			return true;
		}
		return false;
	}
}
