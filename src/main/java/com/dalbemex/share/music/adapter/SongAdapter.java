/*
 * Adapts a list of MusicInfo to song rows showing the title, the artist and a thumbnail that
 * MusicCounterImageLoader loads by song id. MusicHandler hands it each opened album's list, and
 * SongClickListener reads songs by position. MusicFragment clears it when returning to the grid.
 */
package com.dalbemex.share.music.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.share.music.activity.MusicFragment;
import com.dalbemex.share.music.activity.MusicInfo;
import com.dalbemex.share.util.MusicCounterImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SongAdapter extends BaseAdapter {
    private static final String TAG = SongAdapter.class.getSimpleName();
    public List songs;
    private LayoutInflater inflater;
    private Context context;
    private MusicFragment fragment;
    private MusicCounterImageLoader imageLoader;

    /**
     * Reads fragment.context at construction, so the fragment must set context first;
     * MusicFragment does this in onActivityCreated before createAdapters.
     */
    public SongAdapter(MusicFragment context) {
        this.fragment = context;
        this.context = fragment.context;
        inflater = LayoutInflater.from(this.context);
        songs = new ArrayList();

        imageLoader = new MusicCounterImageLoader(this.context, R.drawable.music_list);
    }

    public void release() {
        if (imageLoader != null) {
            imageLoader.release();
            imageLoader = null;
        }
    }

    /**
     * Keeps the given list itself, not a copy, and resumes the image loader when one is present.
     */
    public void setSongs(List songs) {
        this.songs = songs;
        if (imageLoader != null) {
            imageLoader.resume();
        }

    }

    public void pauseLoading() {
        imageLoader.pause();
    }

    public void resumeLoading() {
        imageLoader.resume();
    }

    /**
     * Releases the loader but keeps the reference. It then empties the current list in place,
     * which also empties the list object last passed to setSongs.
     */
    public void clearSongs() {
        if (imageLoader != null) {
            imageLoader.release();
        }
        this.songs.clear();
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.songs.size();
    }

    public Object getItem(int position) {
        return this.songs.get(position);
    }

    /**
     * Item ids are positions, not song ids.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SongViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.music_album_grid_item, null);
            holder = new SongViewHolder();
            convertView.setTag(holder);
            holder.thumbnail = ((ImageView) convertView.findViewById(R.id.cl_thumnail));
            holder.displayName = ((TextView) convertView.findViewById(R.id.cl_displayname));
            holder.artist = ((TextView) convertView.findViewById(R.id.artist));
            holder.alphaIndex = ((TextView) convertView.findViewById(R.id.alpha));
        } else {
            holder = (SongViewHolder) convertView.getTag();
        }

        MusicInfo info = (MusicInfo) this.songs.get(position);

        holder.displayName.setText(info.getTitle());
        holder.artist.setText(info.getArtist());

        // The thumbnail's tag holds the MusicInfo it last requested. Only a different song id
        // clears the image and starts a load, so a recycled row showing the same song keeps its
        // image.
        MusicInfo currentHolder = (MusicInfo) holder.thumbnail.getTag();

        if ((currentHolder == null) || (info.getId() != currentHolder.getId())) {
            holder.thumbnail.setTag(info);
            holder.thumbnail.setImageBitmap(null);
            this.imageLoader.display(holder.thumbnail, info.getId());
        }
        // When the view has no drawable, or one whose minimum width is zero or less, the
        // placeholder resource is set instead.
        Drawable drawable = holder.thumbnail.getDrawable();
        if ((drawable == null) || (drawable.getMinimumWidth() <= 0)) {
            holder.thumbnail.setImageResource(R.drawable.music_list);
        }
        return convertView;
    }

}
