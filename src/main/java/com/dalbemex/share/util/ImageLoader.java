/*
 * Loads thumbnails and icons for several media kinds into ImageViews off the UI thread, caching
 * them softly under a category and key. displayImage either binds a cached result or queues the
 * view and posts message 1, which starts a MediaThumbnailThread and calls request on it.
 * collectPending claims queued entries, loadBitmap produces an image for a category and key, and
 * cacheBitmap stores it; message 2 makes processPending rebind waiting views. loadBitmap picks a
 * web URL (with a disk cache), an md5-prefixed key looked up through TransferTaskStore, or a
 * per-category source.
 */
package com.dalbemex.share.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.dalbemex.contacts.d.ContactPhotoUtils;
import com.dalbemex.contacts.d.DownloadUtil;
import com.dalbemex.dankesharehotspot.localwifimode.service.TransferTaskStore;
import com.dalbemex.share.file.media.FileUtils;
import com.dalbemex.share.music.media.MusicQuery;
import com.dalbemex.share.picture.media.MediaQuery;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Uses the same state scheme as AlbumCoverLoader, but for several categories. Cache keys have
 * the form "category_key", and pendingViews maps each view to its "key" and "category". Downloaded
 * image bytes are also handed to a FileWriterThread for a disk cache.
 */
public class ImageLoader implements Handler.Callback {

    private static final String TAG = ImageLoader.class.getSimpleName();
    
    static final String TAG_COPY = ImageLoader.class.getSimpleName();

    private static final String[] EMPTY_ARRAY = new String[0];

    private MediaThumbnailThread loaderThread;

    /**
     * Keys are "category_key" strings; values hold a soft-referenced Bitmap or Drawable.
     */
    private final ConcurrentHashMap<Object, ImageEntry> cache = new ConcurrentHashMap<Object, ImageEntry>();

    /**
     * Each waiting view maps to its "key" and "category"; a newer displayImage for the same view
     * replaces them.
     */
    private final ConcurrentHashMap<ImageView, Map<String,String>> pendingViews = new ConcurrentHashMap<ImageView, Map<String,String>>();

    /**
     * Lets a burst of scheduleLoad calls post one message 1 until handleMessage clears it.
     */
    private boolean scheduled;

    /**
     * Volatile so a change made on one thread is seen by others, such as cacheBitmap's check.
     */
    private volatile boolean paused;

    /**
     * Placeholder resources per category; setPlaceholder picks one, unknown categories get none.
     */
    private final int appResId;

    private final int pictureResId;

    private final int musicResId;

    private final int videoResId;

    private final int fileResId;
    
    private final int contactResId;

    final Handler handler = new Handler(this);
    
    private Context context = null;
    
	/**
	 * Folder searched by loadFromDisk for previously downloaded images.
	 */
	private String cacheDir = null;
    
    /**
     * Started in the constructor and stopped only by shutdown; receives each downloaded image's
     * URL and bytes.
     */
    private FileWriterThread diskWriter = null;

    /**
     * Placeholder ids come in the order app, picture, music, video, file, contact. The disk writer
     * thread starts right away, before any image is requested.
     */
    public ImageLoader(Context context, int resId, int pictureResId, int musicResId, int videoResId, int fileResId, int contactResId) {
        this.appResId = resId;
        this.pictureResId = pictureResId;
        this.musicResId = musicResId;
        this.videoResId = videoResId;
        this.fileResId = fileResId;
        this.contactResId = contactResId;
        this.context = context;
        cacheDir = FolderPaths.pictureCacheDir(this.context);
        diskWriter = new FileWriterThread(context);
        diskWriter.start();
    }

    /**
     * Thumbnail of a media-store picture id; any Exception or OutOfMemoryError yields null.
     */
    private Bitmap loadPicture(long id) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaQuery.loadThumbnail(this.context, id);
        }catch (OutOfMemoryError e) {  
        	e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Strips every "md5" from the key, e.g. "md5ab12" becomes "ab12", and looks the rest up in
     * TransferTaskStore.
     */
    private Bitmap loadCachedBitmap(String md5Path) {
        String md5 = md5Path.replace("md5","");
        return TransferTaskStore.loadBitmap(md5);
    }
    
    /**
     * Tries the disk cache file first; on a miss downloads the bytes, decodes them and queues URL
     * and bytes for diskWriter. Any Throwable, such as a failed download, returns null.
     */
    private Bitmap downloadBitmap(String sourceUrl) {
        Bitmap bitmap = null;
        try {
        	if(!StringUtils.isEmpty(sourceUrl)) {
        		bitmap = loadFromDisk(sourceUrl);
        		if(bitmap == null) {
        			byte[] data = DownloadUtil.downloadBytes(sourceUrl);
            		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            		Map<String, Object> fileItem = new HashMap<String, Object>();
            		fileItem.put("url", sourceUrl);
            		fileItem.put("data", data);
            		diskWriter.enqueue(fileItem);
        		}
        	}
        }catch (OutOfMemoryError e) {  
        	e.printStackTrace();
        }catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    
    /**
     * Dispatch order matters: a web URL or md5-prefixed key wins over the category. Numeric
     * categories parse key with Long.parseLong, so a non-numeric key throws NumberFormatException
     * to the caller; an unknown category returns null. Results are a Drawable for app icons and a
     * Bitmap otherwise.
     */
    Object loadBitmap(String category, String key) {

        Object item = null;
        if(StringUtils.isEmpty(key))return item;
        if (StringUtils.isHttpUrl(key)) {
            item = downloadBitmap(key);
        }else if(StringUtils.startsWithMd5(key)){
            item = loadCachedBitmap(key);
        }else if ("app".equals(category)) {
            item = loadAppIcon(key);
        }else if ("contact".equals(category)) {
            item = loadContact(Long.parseLong(key));
        }else if ("picture".equals(category)) {
            item = loadPicture(Long.parseLong(key));
        }else if ("music".equals(category)) {
            item = loadMusic(Long.parseLong(key));
        }else if ("video".equals(category)) {
            item = loadVideo(Long.parseLong(key));
        }else if ("file".equals(category)) {
            item = loadFile(key);
        }
        return item;

    }
    /**
     * Leaves the view unchanged for a null or unknown category.
     */
    private void setPlaceholder(ImageView imageView, String category) {
        if ("app".equals(category)) {
        	imageView.setImageResource(this.appResId);
        }else if ("picture".equals(category)){
        	imageView.setImageResource(this.pictureResId);
        }else if ("music".equals(category)){
        	imageView.setImageResource(this.musicResId);
        }else if ("video".equals(category)){
        	imageView.setImageResource(this.videoResId);
        }else if ("file".equals(category)){
        	imageView.setImageResource(this.fileResId);
        }else if ("contact".equals(category)){
        	imageView.setImageResource(this.contactResId);
        }
    }

    /**
     * key must match bindView's "category_key" form, or the waiting entry never reaches state 2.
     * The entry is marked done even with a null item. While paused nothing is cached and the
     * claimed entry goes back to 0.
     */
    void cacheBitmap(String key, Object item) {
        ImageEntry entry = (ImageEntry)this.cache.get(key);
        if (this.paused) {
            if (entry != null) entry.state = 0;
            return;
        }
        if (entry == null) {
            entry = new ImageEntry();
            this.cache.put(key, entry);
        }
        entry.state = 2;
        if (item != null) {
        	// An OutOfMemoryError here leaves valueRef null, which bindView treats as done with no
        	// image.
        	try {
        		entry.valueRef = new SoftReference(item);
        	}catch(OutOfMemoryError e) {
        		
        	}
        }
    }

    /**
     * Each pending view whose "category_key" entry is in state 0 is set to 1, and its key, key
     * text and category are appended at the same index in the three lists.
     */
    void collectPending(ArrayList pendingKeys, ArrayList names, ArrayList categorys) {
        pendingKeys.clear();
        names.clear();
        categorys.clear();
        Iterator<Map<String, String>> itor = this.pendingViews.values().iterator();
        while (itor.hasNext()) {
            Map<String, String> prop = (Map<String, String>)itor.next();
            String key = prop.get("key");
            String category = prop.get("category");
            // String.valueOf makes a null category spell "null", matching the key bindView builds.
            ImageEntry entry = (ImageEntry)this.cache.get(new StringBuilder(String.valueOf(category)).append("_").append(key).toString());
            //防止重复加载uri和重复加载路径重复
            if ((entry != null) && (entry.state == 0)) {
                entry.state = 1;
                pendingKeys.add(key);
                names.add(key.toString());
                categorys.add(category);
            }
        }
    }

    /**
     * Album art for the music id via MusicQuery; errors give null.
     */
    private Bitmap loadMusic(long id) {
        Bitmap bitmap = null;
        try {
        	bitmap = MusicQuery.getAlbumArt(this.context, id);
        }catch(OutOfMemoryError e) {
        	e.printStackTrace();
        }catch(Exception e) {
        	e.printStackTrace();
        }
        return bitmap;
    }
    
    private Bitmap loadFile(String filePath){
    	Bitmap bitmap = null;
        try {
        	bitmap = FileUtils.getFileThumbnailForPath(context, filePath);
        }catch(OutOfMemoryError e) {
        	e.printStackTrace();
        }catch(Exception e) {
        	e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns true once the view needs nothing more, false if it must wait for a load.
     */
    private boolean bindView(ImageView imageView, String category, String key) {
        String cacheKey = new StringBuilder(String.valueOf(category)).append("_").append(key).toString();
        ImageEntry entry = (ImageEntry)ImageLoader.this.cache.get(cacheKey);
       
        if (entry == null) {
            entry = new ImageEntry();
            entry.category = category;
            this.cache.put(cacheKey, entry);
        } else if (entry.state == 2) {
            // Done but empty: placeholder, and the entry is dropped so a later displayImage
            // retries the load.
            if (entry.valueRef == null) {
            	setPlaceholder(imageView, category);
            	cache.remove(cacheKey);
                return true;
            }
            Object obj = entry.valueRef.get();
            if (obj != null) {
                if (obj instanceof Bitmap) {
                	imageView.setImageBitmap((Bitmap)obj);
                } else if (obj instanceof Drawable) {
                	imageView.setImageDrawable((Drawable)obj);
                }else {
                	setPlaceholder(imageView, category);
                }
                return true;
            }
        }
        // Reached for a new entry, one still loading, or one whose soft reference the GC cleared;
        // state 0 lets collectPending claim it again.
        setPlaceholder(imageView, category);
        entry.state = 0;
        return false;
    }

    private Bitmap loadVideo(long id) {
        Bitmap bitmap = null;
        try {
        	bitmap = com.dalbemex.share.video.media.MediaQuery.loadThumbnail(this.context, id);
        }catch (OutOfMemoryError e) {  
        	e.printStackTrace();
        }catch (Exception e) {
        	e.printStackTrace();
        }
        return bitmap;
    }
    
    
    /**
     * Icon of an installed package, or null if the name is empty, unknown or has no icon.
     */
    private Drawable loadAppIcon(String packageName) {

        if (StringUtils.isNotEmpty(packageName)) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                if (packageInfo != null) {
                    Drawable drawable = packageInfo.applicationInfo
                            .loadIcon(pm);
                    if (drawable != null)
                        return drawable;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // ingore
            }
        }
        return null;
    }
    
    /**
     * Contact photo by id; errors give null.
     */
    private Bitmap loadContact(long id) {
    	Bitmap bitmap = null;
    	try {
    		bitmap = ContactPhotoUtils.loadContactPhoto(id,context);
        }catch (OutOfMemoryError e) {  
        	e.printStackTrace();
        }catch (Exception e) {
        	e.printStackTrace();
        }
        return bitmap;
    }
    
    /**
     * Looks for a file named by Md5Utils.md5Hex of the URL's bytes in the platform charset; null
     * when absent or undecodable.
     */
    private Bitmap loadFromDisk(String sourceUrl) {
		String md5Str = Md5Utils.md5Hex(sourceUrl.getBytes());
		File cacheFile = new File(cacheDir, md5Str);
		Bitmap bitmap = null;
		if (cacheFile.exists()) {
			bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
		}
		return bitmap;
	}

    private void scheduleLoad() {
        if (!this.scheduled) {
            this.scheduled = true;
            this.handler.sendEmptyMessage(1);
        }
    }

    /**
     * Runs on the handler thread for message 2: rebinds every pending view, drops the bound ones,
     * and schedules another round while any remain.
     */
    private void processPending() {
        Iterator iter = this.pendingViews.keySet().iterator();
        while (iter.hasNext()) {
            ImageView view = (ImageView)iter.next();
            Map<String,String> prop = (Map<String,String>)(this.pendingViews.get(view));
            
            if (bindView(view, prop.get("category"), prop.get("key"))) {
                iter.remove();
            }
        }

        if (!this.pendingViews.isEmpty())
            scheduleLoad();
    }

    /**
     * pause comes first so late results are discarded by cacheBitmap; diskWriter is also stopped
     * and is not restarted by resume.
     */
    public void shutdown() {
        pause();
        if (this.loaderThread != null) {
            this.loaderThread.quit();
            this.loaderThread = null;
        }
        this.pendingViews.clear();
        this.cache.clear();
        this.diskWriter.shutdown();
    }

    public void displayImage(ImageView imageView, String category, String key) {
        // No key: show the category placeholder and unregister the view so a result for an earlier
        // key is not bound to it.
        if (StringUtils.isEmpty(key)) {
        	setPlaceholder(imageView, category);
            this.pendingViews.remove(imageView);
        } else if (bindView(imageView, category, key)) {
            this.pendingViews.remove(imageView);
        } else {
        	Map<String, String> prop = new HashMap<String, String>();
        	prop.put("key", key);
        	prop.put("category", category);
            this.pendingViews.put(imageView, prop);
            // While paused the view is only queued; resume schedules it.
            if (!this.paused) {
                scheduleLoad();
            }
        }
    }

    public void pause() {
        this.paused = true;
    }

    public void resume() {
        this.paused = false;
        if (!this.pendingViews.isEmpty())
            scheduleLoad();
    }

    /**
     * Message 1 lazily starts the loading thread and calls request on it; message 2 rebinds views.
     * Both do nothing while paused; other codes return false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean result = true;
        switch (msg.what) {
            case 1:
                this.scheduled = false;
                if (!this.paused) {
                    if (this.loaderThread == null) {
                        this.loaderThread = new MediaThumbnailThread(this,context.getContentResolver());
                        this.loaderThread.start();
                    }
                    this.loaderThread.request();
                }
                break;
            case 2:
                if (!this.paused)
                    processPending();
                break;
            default:
                result = false;
        }
        return result;
    }
}
