/*
 * Writes one contact, selected by _id, to a vCard file at filePath using the a.a.b.a.e composer.
 * The output folder is created first, and the composer's b() always runs at the end.
 */
package com.dalbemex.mina.client.service;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class VCardExporter
{
    private static final String TAG = VCardExporter.class.getSimpleName();
    private String contactId;
    private Context context;
    private boolean cancelled;
    private String filePath;

    public VCardExporter(Context ctx, String contactId, String filePath)
    {
        cancelled = false;
        context = ctx;
        this.contactId = contactId;
        this.filePath = filePath;
    }

    public void export()
    {
        a.a.b.a.e composer = null;
        java.io.FileOutputStream os;
        try {
			// A path with no parent folder makes getParentFile return null and throws here. An
			// open failure just returns.
			new File(filePath).getParentFile().mkdirs();
			os = new FileOutputStream(filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
        try
        {
            composer = new a.a.b.a.e(context, -1073741823, true);
            composer.a(new a.a.b.a.f(composer, os));
            // The contactId is bound as the single argument of the "_id=?" selection. When the
            // call returns false, e() runs and the export stops.
            if(!composer.a("_id=?", new String[] {
                contactId
            }))
            {
                composer.e();
                return;
            }
            if(composer.c() != 0)
            {
                // The loop repeats a() until d() reports true. Cancellation or a false result from
                // a() ends it early, with e() on failure.
                while(!composer.d())
                {
                    if(cancelled)
                        return;
                    if(!composer.a())
                    {
                        composer.e();
                        return;
                    }
                }
            }
        }
        finally
        {
            // Runs on every exit after the stream opened, including the early returns.
            if(composer != null)
                composer.b();
        }
    }

    @Override
    public void finalize()
    {
    }
}
