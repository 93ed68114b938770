/*
 * Supplies FileInfo entries to the file list: each row shows a name and a thumbnail from
 * FileThumbnailLoader, and for type-0 entries also the size and modification time. Rows are
 * recycled through ListViewHolder tags. As in the grid adapter, setItems swaps the list and
 * recycle ends the loader's life.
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
import com.dalbemex.share.util.FileHelper;
import com.dalbemex.share.util.FileThumbnailLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
    private static final String TAG = FileListAdapter.class.getSimpleName();
    //数据项
    public List items;
    
    private Context context;
    private FileThumbnailLoader imageLoader;
    private LayoutInflater inflater;
    
    /**
     * Holds the size-and-date container of the row being bound; it is reassigned on every getView
     * call, so it is only valid during that call.
     */
    private View propertyView;
            
    public FileListAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        items = new ArrayList();
        imageLoader = new FileThumbnailLoader(this.context, R.drawable.default_file);
    }
    
    /**
     * date is in milliseconds since the epoch. It is formatted as "yyyy-MM-dd HH:mm" in the
     * default time zone, with a new formatter each call.
     */
    private String formatDate(long date) {
    	Date d = new Date(date);
    	SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    	return simpleDate.format(d);
    }

    /**
     * Can be called more than once; only the first call releases the loader. pause and resume
     * below have no null check and must come before it.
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
        ListViewHolder holder = null;
        FileInfo fileInfo = null;
        if (null == view) {
            view = inflater.inflate(R.layout.file_album_list_item, null);
            holder = new ListViewHolder();
            view.setTag(holder);
            holder.icon = (ImageView) view.findViewById(R.id.cl_thumnail);
            holder.title = (TextView) view.findViewById(R.id.cl_displayname);
            holder.size = (TextView) view.findViewById(R.id.file_size);
            holder.modifiedTime = (TextView) view.findViewById(R.id.file_midified);
        } else {
            holder = (ListViewHolder) view.getTag();
        }
        // Looked up on each bind because the holder does not cache it.
        propertyView = view.findViewById(R.id.file_property);
        
        fileInfo = (FileInfo) items.get(position);
        holder.title.setText(fileInfo.getName());
        // Visibility is set on both branches because a recycled row may still show the previous
        // entry's property line.
        if (fileInfo.getFileType() == 0) {
        	propertyView.setVisibility(View.VISIBLE);
            holder.size.setText(FileHelper.formatSize(fileInfo.getSize()));
            holder.modifiedTime.setText(formatDate(fileInfo.getModifiedTime()));
        } else {
            propertyView.setVisibility(View.GONE);
        }
        
        FileInfo prevFileInfo = (FileInfo) holder.icon.getTag();
        // The image is reloaded only when the path reference differs from the FileInfo last placed
        // on this icon, so rebinding the same entry keeps its thumbnail.
        if (prevFileInfo == null || fileInfo.getPath() != prevFileInfo.getPath()) {
        	holder.icon.setTag(fileInfo);
        	holder.icon.setImageBitmap(null); 
        	imageLoader.display(holder.icon, fileInfo.getPath());
        }
        return view;
    }
}
