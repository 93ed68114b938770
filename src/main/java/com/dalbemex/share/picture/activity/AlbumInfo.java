/*
 * Holds one photo album's bucket id, display name, image count and image list. FolderClickListener
 * reads its id and name, and AlbumAdapter builds each cell title from its name and count.
 */
package com.dalbemex.share.picture.activity;

import java.util.List;

public class AlbumInfo {
    private long id;
    private int count;
    private String name;
    private List images;

    public long getId() {
        return id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImages(List images) {
        this.images = images;
    }

    public String getName() {
        return this.name;
    }

    public int getCount() {
        return this.count;
    }

    public List getImages() {
        return this.images;
    }
}
