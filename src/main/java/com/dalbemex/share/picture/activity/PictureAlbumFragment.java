/*
 * Shows device photos in two grids on one screen: an album grid fed by the bucket loader, and a
 * picture grid filled when an album is tapped. Tapping an album starts a background query whose
 * result comes back through uiHandler, which swaps the grids; the back button or back key swaps
 * them back. Tapping a picture records it in pendingSends, and sendImage queues an ImageSendThread
 * for it on a three-thread executor. Views and adapters live from onActivityCreated to
 * onDestroyView, while pendingSends, the executor and the file browser live until onDestroy.
 */
package com.dalbemex.share.picture.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbemex.dankesharehotspot.MainActivity;
import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.network.FileBrowser;
import com.dalbemex.share.activity.GridFragment;
import com.dalbemex.share.picture.adapter.AlbumAdapter;
import com.dalbemex.share.picture.adapter.PictureGridAdapter;
import com.dalbemex.share.picture.loader.BucketListCallbacks;
import com.dalbemex.share.picture.loader.ImageListCallbacks;
import com.dalbemex.share.util.FolderPaths;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 相册
 */
public class PictureAlbumFragment extends GridFragment {

    MainActivity activity;
    GridView albumGrid, pictureGrid;
    AlbumAdapter albumAdapter;
    PictureGridAdapter pictureAdapter;
    View pathHeader;
    public Context context;
    private ImageView backButton;
    TextView currentPath;
    private String initialPath;
    private int headerHeight = 0;
    private BucketListCallbacks albumLoader;
    private ImageListCallbacks pictureLoader;
    private int loadedCount = 0;
    private int loadRetry = 0;
    private int selectedIndex = 0;
    boolean inAlbumMode = false;
    boolean serverDisconnected = true;
    FileBrowser fileBrowser;
    int visibleItemCount = 0;

    /**
     * Applies loaded image lists (message 2) and shows the shared toast (message 111). It is built
     * with the no-argument Handler constructor, so it uses the looper of the thread that creates
     * the fragment.
     */
    Handler uiHandler = new PictureMessageHandler(this);

    /**
     * Maps an image id (Long) to its ImageInfo from the tap until ImageSendThread handles it. It
     * is a ConcurrentHashMap because entries are added on the UI thread and removed on executor
     * threads.
     */
    public Map pendingSends;
    private ExecutorService executor;
    /**
     * Stays -1 until an album is tapped; ensureContent returns it.
     */
    long selectedAlbumId = -1;
    String folderName;
    private String savedPath = initialPath;

    private void bindAdapters() {
        albumGrid.setAdapter(albumAdapter);
        pictureGrid.setAdapter(pictureAdapter);
    }

    private void initViews(View root) {

        // The album grid uses android.R.id.list, the id ScrollListener checks to tell the two
        // grids apart.
        albumGrid = (GridView) root.findViewById(android.R.id.list);

        pictureGrid = (GridView) root.findViewById(R.id.picture_list_grid_view);

        pathHeader = root.findViewById(R.id.path_header_pic);

        backButton = (ImageView) root.findViewById(R.id.back);

        currentPath = (TextView) root.findViewById(R.id.currentPath);

        pathHeader.setVisibility(View.GONE);// 隐藏返回键

        headerHeight = 90;

        // One listener serves both grids; it records visible items and pauses or resumes the
        // matching adapter's loader by view id.
        ScrollListener listener = new ScrollListener(this);
        this.albumGrid.setOnScrollListener(listener);
        this.pictureGrid.setOnScrollListener(listener);
        this.backButton.setOnClickListener(new BackClickListener(this));
        this.albumGrid.setOnItemClickListener(new FolderClickListener(this));
        this.pictureGrid.setOnItemClickListener(new PictureClickListener(this));
    }

    void loadAlbumImages(AlbumInfo album) {
        // Each call starts a fresh thread outside the executor, and the result returns as message
        // 2 on uiHandler.
        new Thread(new AlbumLoadTask(this, album)).start();
    }

    /**
     * Shuts down both adapters' image loaders. The handler checks pictureAdapter for null because
     * a query can finish after this.
     */
    private void releaseAdapters() {
        this.albumAdapter.release();
        this.pictureAdapter.release();
        this.albumAdapter = null;
        this.pictureAdapter = null;
    }

    private void createAdapters() {
        this.albumAdapter = new AlbumAdapter(context);
        // PictureGridAdapter reads this.context in its constructor, so context must be assigned
        // first.
        this.pictureAdapter = new PictureGridAdapter(this);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.picture_album, null);
        initViews(v);
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void sendImage(Bitmap bmp, String imgId) {
        // Nothing is queued unless a tap has put an entry in pendingSends. imgId must parse as a
        // long key of that map, or the task does nothing.
        if ((this.pendingSends != null) && (this.pendingSends.size() > 0)) {
            ImageSendThread sendTask = new ImageSendThread(this, imgId, bmp);
            this.executor.execute(sendTask);
        }
    }

    /**
     * 拦截后退按键
     *
     * @param evt
     */
    public boolean onBackKey(KeyEvent evt) {
        // Returns true, consuming the key, only when the picture grid was showing and the album
        // list was restored.
        if ((evt.getKeyCode() == KeyEvent.KEYCODE_BACK) && (evt.getAction() == KeyEvent.ACTION_DOWN)) {
            return switchToAlbumList();
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getString(R.string.nodata));
        // context must be set before createAdapters, which hands this fragment to
        // PictureGridAdapter.
        this.context = getActivity();
        this.activity = ((MainActivity) getActivity());
        // The executor, pendingSends and fileBrowser are created only once per fragment instance,
        // so they survive a view recreation and are released in onDestroy.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);
        }
        if (this.pendingSends == null) {
            this.pendingSends = new ConcurrentHashMap();
        }
        if (this.fileBrowser == null) {
            this.fileBrowser = new FileBrowser(context);
        }
        this.albumLoader = new BucketListCallbacks(this.context, this);
        this.pictureLoader = new ImageListCallbacks(this.context, this);
        createAdapters();
        this.albumLoader.setAdapter(this.albumAdapter);
        this.pictureLoader.setAdapter(this.pictureAdapter);
        bindAdapters();
        setContentShown(false);
        // Loader ids 0 and 1 keep the album and picture loaders distinct within this fragment's
        // LoaderManager.
        getLoaderManager().initLoader(0, null, this.albumLoader);
        getLoaderManager().initLoader(1, null, this.pictureLoader);
        this.initialPath = FolderPaths.photoDir(this.context);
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
        // Nulling context and the grids lets late handler messages see that the views are gone and
        // do nothing.
        releaseAdapters();
        this.albumGrid = null;
        this.pictureGrid = null;
        this.albumLoader = null;
        this.pictureLoader = null;
        this.context = null;
        this.activity = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        // Nulling pendingSends makes any task still queued return at once. shutdownNow stops the
        // pool and interrupts running tasks.
        this.pendingSends.clear();
        this.pendingSends = null;
        this.executor.shutdownNow();

        if (fileBrowser != null) {
            fileBrowser.release();
            fileBrowser = null;
        }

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
     * 返回相册列表
     */
    public boolean switchToAlbumList() {
        boolean flag = false;
        // The header is hidden in every case. The result is true only when the picture grid was
        // visible and has been replaced by the album grid.
        pathHeader.setVisibility(View.GONE);
        boolean visible = pictureGrid != null && pictureGrid.getVisibility() == View.VISIBLE;
        if(visible) {
            albumGrid.setVisibility(View.VISIBLE);
            pictureGrid.setVisibility(View.GONE);
            flag = true;
        }
        return flag;
    }

}
