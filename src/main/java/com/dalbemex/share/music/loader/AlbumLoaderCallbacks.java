/*
 * Wires the album loader to a GridFragment. The adapter must be set with setAdapter before
 * onCreateLoader runs, because it is passed into AlbumLoader once at creation. Finished results
 * fill the adapter and reveal the host's content; a reset empties the adapter.
 */
package com.dalbemex.share.music.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dalbemex.share.activity.GridFragment;
import com.dalbemex.share.music.adapter.AlbumAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlbumLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    private Context context;
    private AlbumAdapter adapter;
    private GridFragment host;

    public AlbumLoaderCallbacks(Context context, GridFragment host) {
        this.context = context;
        this.host = host;
    }

    @Override
    public Loader onCreateLoader(int id,
                                              Bundle args) {
        return new AlbumLoader(context, adapter);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // An empty list clears the grid instead of leaving rows from a list the loader has
        // released.
        adapter.setAlbums(new ArrayList());
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        showResult(loader, (List) o);
    }

    public void showResult(Loader loader, List albums) {
        adapter.setAlbums(albums);
        // The content is revealed with animation only while the fragment is resumed, and without
        // animation when results arrive during setup.
        if (host.isResumed()) {
            host.setContentShown(true);
        } else {
            host.setContentShownNoAnimation(true);
        }
    }

    public void setAdapter(AlbumAdapter adapter) {
        this.adapter = adapter;
    }
}
