/*
 * Plain mutable holder for a download's state code and three long counters named downloaded, total
 * and size; each has a getter and setter, and nothing here checks the values or ties them to one
 * another.
 */
package com.dalbemex.ilauncher2.market.download.progress;

public class DownloadProgress {
    public int getState() {
        return state;
    }

    public void setState(final int state) {
        this.state = state;
    }

    public void setDownloaded(final long downloaded) {
        this.downloaded = downloaded;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public void setTotal(final long total) {
        this.total = total;
    }

    public long getTotal() {
        return total;
    }

    public void setSize(final long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    private int state;
    private long downloaded;
    private long total;
    private long size;
}
