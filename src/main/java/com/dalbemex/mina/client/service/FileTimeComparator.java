/*
 * Orders files by last-modified time so that the cache cleaner can delete the oldest first.
 */
package com.dalbemex.mina.client.service;

import java.io.File;
import java.util.Comparator;

class FileTimeComparator implements Comparator
{

    final CacheCleaner cleaner;

    FileTimeComparator(CacheCleaner cacheCleaner)
    {
        cleaner = cacheCleaner;
    }

    /**
     * Ascending order: the older file compares as smaller, and equal timestamps return 0.
     */
    public int compareFiles(File file, File file1)
    {
        if(file.lastModified() > file1.lastModified())
            return 1;
        return file.lastModified() != file1.lastModified() ? -1 : 0;
    }

    @Override
    public int compare(Object obj, Object obj1)
    {
        return compareFiles((File)obj, (File)obj1);
    }
}
