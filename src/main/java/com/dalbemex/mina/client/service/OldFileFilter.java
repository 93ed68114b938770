/*
 * Accepts only regular files whose last-modified time is at least three days before the reference
 * time.
 */
package com.dalbemex.mina.client.service;

import java.io.File;
import java.io.FileFilter;

class OldFileFilter implements FileFilter
{

    final CacheCleaner cleaner;
    private final long currentMills;

    OldFileFilter(CacheCleaner cacheCleaner, long l)
    {
        this.cleaner = cacheCleaner;
        currentMills = l;
    }

    @Override
    public boolean accept(File file)
    {
        long time;
        long dismtime;
        // 259,200,000 ms is 72 hours. A file with a future timestamp gives a negative age and is
        // kept.
        if(file.isFile() && (dismtime = currentMills - (time = file.lastModified())) >= 259200000L)
            return true;
        else
            return false;
    }
}
