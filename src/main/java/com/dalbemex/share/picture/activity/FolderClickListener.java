/*
 * Handles a tap on the album grid. It shows the path header and lays both grids out below it, then
 * either starts the camera for the first cell or loads the tapped album's images in the
 * background.
 */
package com.dalbemex.share.picture.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.dalbemex.dankesharehotspot.R;

class  FolderClickListener implements AdapterView.OnItemClickListener {
    final PictureAlbumFragment fragment;

     FolderClickListener(PictureAlbumFragment pictureAlbumFragment) {
        this.fragment = pictureAlbumFragment;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.fragment.pathHeader.setVisibility(View.VISIBLE);
        // -1 is MATCH_PARENT for both dimensions, and rule 3 is RelativeLayout.BELOW, which places
        // the grids under the header.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.bottomMargin = 0;
        params.topMargin = 0;
        params.addRule(3, R.id.path_header_pic);
        this.fragment.albumGrid.setLayoutParams(params);
        this.fragment.pictureGrid.setLayoutParams(params);
        this.fragment.inAlbumMode = false;
        // Position 0 is the take-photo cell drawn by AlbumAdapter, so it never maps to an album.
        if (position == 0) {
            this.fragment.fileBrowser.takePhoto();
        } else {
            AlbumInfo album = (AlbumInfo) this.fragment.albumAdapter.getItem(position);
            this.fragment.loadAlbumImages(album);
            // folderName is read when message 2 is handled, to write the path text for this album.
            this.fragment.selectedAlbumId = album.getId();
            this.fragment.folderName = album.getName();
        }
    }

}
