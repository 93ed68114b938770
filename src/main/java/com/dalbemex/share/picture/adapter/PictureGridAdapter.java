/*
 * Feeds the picture grid with thumbnails of the current album's images, loading each through a
 * PhotoLoader by media id. The fragment swaps in a new list with setImages when an album query
 * returns, and ScrollListener pauses and resumes the loader during scrolling. PictureClickListener
 * also reads the public images list to map a tapped position to its ImageInfo.
 */
package com.dalbemex.share.picture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.share.picture.activity.ImageInfo;
import com.dalbemex.share.picture.activity.PictureAlbumFragment;
import com.dalbemex.share.util.PhotoLoader;

import java.util.ArrayList;
import java.util.List;

public class PictureGridAdapter extends BaseAdapter {
    private static final String TAG = PictureGridAdapter.class.getSimpleName();
    private PictureAlbumFragment fragment;
    private Context context;
    public List images;
    private LayoutInflater inflater;
    private PhotoLoader imageLoader;

    /**
     * fragment.context must already be set, since the inflater and the loader are built from it.
     */
    public PictureGridAdapter(PictureAlbumFragment f) {
        this.fragment = f;
        this.context = fragment.context;
        this.inflater = LayoutInflater.from(context);
        this.images = new ArrayList();
        this.imageLoader = new PhotoLoader(context, R.drawable.default_picture);
    }

    /**
     * Ends the loader and drops the list; the fragment calls this from onDestroyView.
     */
    public void release() {
        if (this.imageLoader != null) {
            this.imageLoader.release();
            this.imageLoader = null;
        }
        this.images = null;
    }

    public void setImages(List images) {
        this.images = images;
        // Resumes the loader in case scrolling left it paused before the new list arrived.
        if (this.imageLoader != null) {
            this.imageLoader.resume();

        }
        notifyDataSetChanged();
    }

    public void pauseLoading() {
        this.imageLoader.pause();
    }

    public void resumeLoading() {
        this.imageLoader.resume();
    }

    public int getCount() {
        return this.images.size();
    }

    public Object getItem(int position) {
        return this.images.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PictureGridViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.picture_album_grid_item, null);
            holder = new PictureGridViewHolder();
            convertView.setTag(holder);
            holder.thumbnail = ((ImageView) convertView.findViewById(R.id.img_icon));
        } else {
            holder = (PictureGridViewHolder) convertView.getTag();
        }
        ImageInfo currentImage = (ImageInfo) this.images.get(position);
        // The thumbnail's tag holds the ImageInfo it last showed.
        ImageInfo image = (ImageInfo) holder.thumbnail.getTag();
        // A load is requested only when the recycled view has no tag, no picture or another
        // image's id; otherwise the drawn thumbnail is kept.
        if ((image == null) || (holder.thumbnail.getDrawable() == null) || (currentImage.getId() != image.getId())) {
            holder.thumbnail.setTag(currentImage);
            holder.thumbnail.setImageBitmap(null);
            this.imageLoader.loadPhoto(holder.thumbnail, currentImage.getId());
        }
        return convertView;
    }
}
