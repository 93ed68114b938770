/*
 * Feeds the album grid. Each cell shows a cover image and a "name(count)" title, and cell 0 is
 * reserved for a take-photo button. Covers come from an AlbumCoverLoader that the scroll listener
 * pauses and resumes, and release shuts that loader down. setAlbums replaces the album list as a
 * whole.
 */
package com.dalbemex.share.picture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.share.picture.activity.AlbumInfo;
import com.dalbemex.share.util.AlbumCoverLoader;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Starts empty. Index 0 is never drawn as an album, because getView renders the take-photo
     * button there.
     */
    private List albums;
    private AlbumCoverLoader imageLoader;

    public AlbumAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.albums = new ArrayList();
        this.imageLoader = new AlbumCoverLoader(context, R.drawable.default_picture);
    }

    public void clearCache() {
        if(imageLoader != null) {
            imageLoader.clearCache();
        }
    }

    /**
     * Stores the given list itself rather than a copy, then redraws the grid.
     */
    public void setAlbums(List albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    /**
     * Shuts the cover loader down and drops it; the fragment calls this from onDestroyView.
     */
    public void release() {
        if (this.imageLoader != null) {
            this.imageLoader.shutdown();
            this.imageLoader = null;
        }
    }

    public void stopLoading() {
        this.imageLoader.pause();
    }

    public void resumeLoading() {
        this.imageLoader.resume();
    }

    public int getCount() {
        return this.albums.size();
    }

    public Object getItem(int position) {
        return this.albums.get(position);
    }

    public long getItemId(int position) {
        // Ids are positions, so they change when the list is replaced.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;
        // A new cell is inflated only when the grid has none to recycle; the holder avoids
        // repeated findViewById calls.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.picture_album_grid_item_group, null);
            holder = new AlbumViewHolder(this);
            convertView.setTag(holder);
            holder.cover = ((ImageView) convertView.findViewById(R.id.img_icon));
            holder.title = ((TextView) convertView.findViewById(R.id.text_title));
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }
        holder.cover.setTag(null);
        // the first cell is the take-photo button
        if (position == 0) {
            holder.title.setText("");
            // The take-photo cell's cover is tagged -2 instead of an album id.
            holder.cover.setTag(Long.valueOf(-2L));
            holder.cover.setImageResource(R.drawable.btn_takephoto_pressed);
            return convertView;
        }
        holder.cover.setImageDrawable(null);
        AlbumInfo album = (AlbumInfo) this.albums.get(position);
        TextView titleView = holder.title;
        StringBuilder titleBuilder = new StringBuilder(String.valueOf(album.getName()));
        // For an album named Camera with 12 images, the title reads Camera(12).
        titleBuilder.append("(").append(album.getCount()).append(")");
        titleView.setText(titleBuilder.toString());
        Long coverTag = (Long) holder.cover.getTag();
        // When the view has no tag, no drawable or another album's id, the cover is cleared,
        // tagged with this album's id and requested from the loader.
        if ((coverTag == null) || (holder.cover.getDrawable() == null)
                || (album.getId() != coverTag.longValue())) {
            holder.cover.setImageDrawable(null);
            holder.cover.setTag(Long.valueOf(album.getId()));
            this.imageLoader.displayPhoto(holder.cover, album.getId(), album);
        }
        return convertView;
    }
}
