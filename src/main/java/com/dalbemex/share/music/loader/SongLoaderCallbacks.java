/*
 * Wires SongLoader to a MusicFragment and its SongAdapter. setAdapter has to run before any result
 * or reset arrives, because both callbacks write straight into the adapter. Finished lists replace
 * the adapter's songs, and a reset gives it an empty list.
 */
package com.dalbemex.share.music.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dalbemex.share.music.activity.MusicFragment;
import com.dalbemex.share.music.adapter.SongAdapter;

import java.util.ArrayList;
import java.util.List;

public class SongLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    private Context context;
    private MusicFragment host;

    public SongLoaderCallbacks(Context context, MusicFragment host) {
        this.context = context;
        this.host = host;
    }

    @Override
    public Loader onCreateLoader(int id,
                                              Bundle args) {
        // The host is handed to the loader, which asks it for the album id on each background
        // load.
        return new SongLoader(context, host);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // An empty list clears the display once the loader's data has been released.
        adapter.setSongs(new ArrayList());
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        showResult(loader, (List) o);
    }

    public void showResult(Loader loader, List songs) {
        // Update the UI
        adapter.setSongs(songs);
    }

    public void setAdapter(SongAdapter adapter) {
        this.adapter = adapter;
    }

    private SongAdapter adapter;

}
