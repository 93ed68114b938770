/*
 * Supplies FileInfo entries to the file grid, one cell per entry with a name and a thumbnail
 * fetched through FileThumbnailLoader, which uses default_file as the placeholder. Cells are
 * recycled through GridViewHolder tags. setItems replaces the list, and recycle ends the loader's
 * life.
 */
package com.dalbemex.share.file.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.share.file.activity.FileInfo;
import com.dalbemex.share.util.FileThumbnailLoader;

import java.util.ArrayList;
import java.util.List;

public class FileGridAdapter extends BaseAdapter {
    private static final String TAG = FileGridAdapter.class.getSimpleName();
    //数据项
    public List items;
    
    private Context context;
    private FileThumbnailLoader imageLoader;
    private LayoutInflater inflater;
            
    public FileGridAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // Starts empty, so getCount is 0 before the first load.
        items = new ArrayList();
        imageLoader = new FileThumbnailLoader(this.context, R.drawable.default_file);
    }

    /**
     * Can be called more than once; only the first call releases the loader.
     */
    public void recycle() {
        if (imageLoader != null) {
        	imageLoader.release();
        	imageLoader = null;
        }
    }
        
    /**
     * 设置数据项
     */
    @SuppressWarnings("rawtypes")
    public void setItems(List items) {
        // Keeps the caller's list as it is, then resumes the loader in case it was paused before
        // notifying the view.
        this.items = items;
        if (imageLoader != null) {
            imageLoader.resume();
        }
        notifyDataSetChanged();
    }
    
    /**
     * pause and resume use imageLoader without a null check, so they may only be called before
     * recycle.
     */
    public void pause() {
    	imageLoader.pause();
    }
    
    public void resume() {
    	imageLoader.resume();
    }
    
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not FileInfo ids.
		return position;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        GridViewHolder holder = null;
        FileInfo fileInfo = null;
        if (null == view) {
            view = inflater.inflate(R.layout.file_album_grid_item, null);
            holder = new GridViewHolder();
            view.setTag(holder);
            holder.icon = (ImageView) view.findViewById(R.id.img_icon);
            holder.title = (TextView) view.findViewById(R.id.file_title);
        } else {
            holder = (GridViewHolder) view.getTag();
        }
        fileInfo = (FileInfo) items.get(position);
          
        holder.title.setText(fileInfo.getName());
        // The icon's tag holds the FileInfo it last showed. The image is cleared and reloaded only
        // when the paths differ, and because they are compared with != this is a reference
        // comparison, so rebinding the same entry keeps its image.
        FileInfo prevFileInfo = (FileInfo) holder.icon.getTag();
        if (prevFileInfo == null || fileInfo.getPath() != prevFileInfo.getPath()) {
        	holder.icon.setTag(fileInfo);
        	holder.icon.setImageBitmap(null);
        	imageLoader.display(holder.icon, fileInfo.getPath());
        }
        return view;
    }
}
