/*
 * Background thread that prunes the picture cache folder in two passes, run in order by run().
 * deleteOldFiles removes files older than three days, using OldFileFilter. trimOldestFiles removes
 * the oldest part of what remains when free external space is low, using FileTimeComparator.
 * cancel() sets a volatile flag that the first pass checks between deletions.
 */
package com.dalbemex.mina.client.service;

import android.content.Context;

import com.dalbemex.share.util.FolderPaths;
import com.dalbemex.share.util.StorageUtils;

import java.io.File;
import java.util.Arrays;

public class CacheCleaner extends Thread
{
    private static final String TAG = CacheCleaner.class.getSimpleName();
    private Context context;
    private volatile boolean cancelled;

    public CacheCleaner(Context ctx)
    {
        cancelled = false;
        context = ctx;
    }

    private void deleteOldFiles(File path)
    {
        long current = System.currentTimeMillis();
        // The cutoff time is taken once, so every file is judged against the same moment.
        // listFiles returns null when the folder can't be read, and that case ends the pass.
        File outdateFiles[] = path.listFiles(new OldFileFilter(this, current));
        if(cancelled || outdateFiles == null || outdateFiles.length == 0)
            return;
        File afile[] = outdateFiles;
        int i = 0;
        for(int j = afile.length; i < j; i++)
        {
            File f = afile[i];
            if(cancelled)
                break;
            if(f.isFile() && f.exists())
                f.delete();
        }

    }

    private void trimOldestFiles(File path)
    {
        File afile[] = null;
        long availableExternal = StorageUtils.getAvailableExternalSize();
        // Runs only when available external size is at or below 0xa00000 (10,485,760). The
        // cancelled flag is not checked in this pass.
        if(availableExternal <= 0xa00000L && path.exists())
        {
            afile = path.listFiles();
            if(afile == null || afile.length == 0)
                return;
            Arrays.sort(afile, new FileTimeComparator(this));
            // Deletes 40% of the entries plus one, truncated: 10 entries give 5, and 1 entry gives
            // 1. Because of the ascending sort, the oldest entries go first.
            int number = (int)((double)afile.length * 0.40000000000000002D + 1.0D);
            for(int i = 0; i < number; i++)
            {
                File f = afile[i];
                if(f.isFile() && f.exists())
                    f.delete();
            }

        }
    }

    /**
     * Has an effect only on a pass that is still running. It doesn't interrupt the thread.
     */
    public void cancel()
    {
        cancelled = true;
    }

    @Override
    public void run()
    {
        String path = FolderPaths.pictureCacheDir(context);
        File folder = new File(path);
        if(folder.exists())
        {
            deleteOldFiles(folder);
            trimOldestFiles(folder);
        }
    }
}
