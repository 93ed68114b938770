/*
 * Adapts a list of AlbumInfo to grid cells that show the name with its song count and a cover
 * loaded by MusicAlbumImageLoader, which is given a default drawable resource. Views are recycled
 * through AlbumViewHolder. The scroll listener and the fragment drive the loader through the
 * pause, resume, stop and release methods.
 */
package com.dalbemex.share.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.share.music.activity.AlbumInfo;
import com.dalbemex.share.util.MusicAlbumImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {
    private static final String TAG = AlbumAdapter.class.getSimpleName();


    private List albums;
    private LayoutInflater inflater;
    private MusicAlbumImageLoader imageLoader;

    public AlbumAdapter(Context context) {


        inflater = LayoutInflater.from(context);
        albums = new ArrayList();
        imageLoader = new MusicAlbumImageLoader(context, R.drawable.music_default);
    }


    public void pauseLoading() {
        if (imageLoader != null) {
            imageLoader.clearCache();
        }
    }

    /**
     * Keeps the list reference rather than a copy, so the caller's list is what the grid reads.
     */
    public void setAlbums(List albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    /**
     * Nulls the loader after releasing it, so a second call does nothing.
     */
    public void release() {
        if (imageLoader != null) {
            imageLoader.release();
            imageLoader = null;
        }
    }

    public void resumeLoading() {
        imageLoader.pause();
    }

    public void stopLoading() {
        imageLoader.resume();
    }

    public int getCount() {
        return this.albums.size();
    }

    public Object getItem(int position) {
        return this.albums.get(position);
    }

    public long getItemId(int position) {
        // Item ids are positions, not album ids.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.music_album_grid_item_group, null);
            holder = new AlbumViewHolder(this);
            convertView.setTag(holder);
            holder.cover = ((ImageView) convertView.findViewById(R.id.img_icon));
            holder.title = ((TextView) convertView.findViewById(R.id.text_title));
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }

        AlbumInfo albumInfo = (AlbumInfo) this.albums.get(position);

        // The title is the name followed by the count in parentheses; for example, an album named
        // Rock with 12 songs shows Rock(12).
        holder.title.setText(new StringBuilder().append(albumInfo.getName()).append("(").append(albumInfo.getCount()).append(")").toString());

        // The cover's tag holds the album id last requested for it. A recycled cell showing the
        // same album keeps its image, while a different album (tag 7, now 9) clears the bitmap and
        // starts a new load.
        Long cover = (Long) holder.cover.getTag();
        if ((cover == null) || (albumInfo.getId() != cover.longValue())) {
            holder.cover.setTag(Long.valueOf(albumInfo.getId()));
            holder.cover.setImageBitmap(null);
            imageLoader.display(holder.cover,
                    albumInfo.getId(), albumInfo);
        }
        return convertView;
    }

}
