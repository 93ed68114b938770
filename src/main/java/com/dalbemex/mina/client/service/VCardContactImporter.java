/*
 * Imports one vCard into the device contacts through the ContentResolver and returns the id of the
 * new row, or null. importContact first parses the source with a.a.b.a.af as handler.
 * readContactUri then parses it again with a.a.b.a.r feeding a.a.b.a.q and takes the single Uri
 * that q's c() collects. parseVCard does every read, and it shares the reader and resolver fields
 * across calls.
 */
package com.dalbemex.mina.client.service;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class VCardContactImporter 
{
	private static final String TAG = VCardContactImporter.class.getSimpleName();
	
	private Context context;
	private a.a.b.a.w reader;
	private ContentResolver resolver;
	private Account account;
	private File tempFile;
	private FileEntry fileInfo;
	private Uri uri;
	private boolean cancelled;
	private List warnings;
	
	/**
	 * If getCanonicalPath throws, fileInfo, warnings and resolver stay null, and importContact
	 * will then fail on them.
	 */
	public VCardContactImporter(Context context, File file)
	{
		try
		{
			this.context = context;
			this.fileInfo = new FileEntry(file.getName(), file.getCanonicalPath(), file.lastModified());
			warnings = new ArrayList();
			initResolver();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The type comes from detector.c(), with 0 replaced by a.a.b.a.h.b. The result is non-null
	 * only when exactly one Uri was collected, and zero or several give null. An android.a.a.a.e
	 * is printed and the collected Uris are still read.
	 */
	private Uri readContactUri(Uri uri, Account account, boolean parse_utf8, a.a.b.a.af detector, List errorNotifications)
	{
		Context ctx = context;
		int type = detector.c();
		if(type == 0)
			type = a.a.b.a.h.b;
		String name = detector.h();
		a.a.b.a.r contactHandler = new a.a.b.a.r(type, this.account, name);
		a.a.b.a.q contactOpHandler = new a.a.b.a.q(resolver);
		contactHandler.a(contactOpHandler);
		try
		{
			if(!parseVCard(uri, type, contactHandler, false, null))
				return null;
		}
		catch(android.a.a.a.e e)
		{
			e.printStackTrace();
		}
		ArrayList uris = contactOpHandler.c();
		if(uris != null && uris.size() == 1)
			return (Uri)uris.get(0);
		else
			return null;
	}
	
	/**
	 * Returns true after a full read. IOException, android.a.a.a.f and android.a.a.a.b_2 give
	 * false and add the uri to failedUris when it is non-null. android.a.a.a.e is rethrown only
	 * when checkVersion is true. The stream is closed in finally.
	 */
	private boolean parseVCard(Uri uri, int type, a.a.b.a.u parser, boolean checkVersion, List failedUris) throws android.a.a.a.e
    {
        InputStream is = null;
        try
        {
            is = resolver.openInputStream(uri);
            reader = new a.a.b.a.ac(type);
            try
            {
                reader.a(is, parser);
            }
            catch(android.a.a.a.g versionException)
            {
                // On android.a.a.a.g the first stream is closed. Then c() is called on the r
                // handler, or on each r child of a v chain, before the uri is reopened.
                try
                {
                    is.close();
                }
                catch(IOException ioexception1) { }
                if(parser instanceof a.a.b.a.r)
                {
                    ((a.a.b.a.r)parser).c();
                } else
                if(parser instanceof a.a.b.a.v)
                {
                    Collection<a.a.b.a.u> parsers = (Collection<a.a.b.a.u>) ((a.a.b.a.v)parser).c();
                    Iterator<a.a.b.a.u> iterator = parsers.iterator();
                    do
                    {
                        if(!iterator.hasNext())
                            break;
                        a.a.b.a.u child = iterator.next();
                        if(child instanceof a.a.b.a.r)
                            ((a.a.b.a.r)child).c();
                    } while(true);
                }
                is = resolver.openInputStream(uri);
                try
                {
                    // retry with the parser for the other vCard version
                    reader = new a.a.b.a.ad(type);
                    reader.a(is, parser);
                }
                catch(android.a.a.a.g versionException2)
                {
                    // A second android.a.a.a.g becomes b_2, which the catch below turns into
                    // false.
                    throw new android.a.a.a.b_2("vCard with unspported version.");
                }
            }
            return true;
        }
        catch(IOException e)
        {
        	e.printStackTrace();
            if(failedUris != null)
                failedUris.add(uri.toString());
            return false;
        }
        catch(android.a.a.a.f notSupported)
        {
            if(notSupported instanceof android.a.a.a.e && checkVersion)
                throw (android.a.a.a.e)notSupported;
            if(failedUris != null)
                failedUris.add(uri.toString());
            return false;
        }
        catch(android.a.a.a.b_2 vcardException)
        {
            if(failedUris != null)
                failedUris.add(uri.toString());
            return false;
        }
        finally
        {
            if(is != null)
                try
                {
                    is.close();
                }
                catch(IOException ioexception4) { }
        }
    }
	

	@Override
	public void finalize()
	{}
	
	private void initResolver()
	{
		Context ctx = context;
		resolver = ctx.getContentResolver();
	}

	public Long importContact()
	{
		tempFile = null;
		try
		{
			if(uri != null)
			{
				Uri uri1 = uri;
				a.a.b.a.s interpreter = new a.a.b.a.s();
				a.a.b.a.af detector = new a.a.b.a.af();
				a.a.b.a.v chain = new a.a.b.a.v(Arrays.asList(new a.a.b.a.u[] {
					interpreter, detector
				}));
				boolean result;
				try
				{
					// The first pass uses type 0 and checkVersion true. On android.a.a.a.e it
					// retries with the interpreter alone, using the type the detector reported.
					result = parseVCard(uri1, 0, chain, true, null);
				}
				catch(android.a.a.a.e e)
				{
					try
					{
						int type = detector.c();
						String name = detector.h();
						result = parseVCard(uri1, type, interpreter, false, null);
					}
					catch(android.a.a.a.e e1)
					{
						e1.printStackTrace();
						result = false;
					}
				}
				if(!result)
					return null;
				else
				{
					String name = detector.h();
					uri1 = readContactUri(uri1, account, true, detector, warnings);
					if(uri1 == null)
						return null;
					return Long.valueOf(ContentUris.parseId(uri1));
				}
			}
			if(cancelled)
				return null;
			Uri uri2 = Uri.parse((new StringBuilder()).append("file://").append(fileInfo.getPath()).toString());
			a.a.b.a.af detector = new a.a.b.a.af();
			try
			{
				// Here an android.a.a.a.e is swallowed, and the import continues to
				// readContactUri.
				if(!parseVCard(uri2, 0, detector, true, warnings))
					return null;
			}
			catch(android.a.a.a.e e2)
			{
			}
			String name = detector.h();
			uri2 = readContactUri(uri2, account, false, detector, warnings);
			if(uri2 == null)
				return null;
			// parseId reads the id from the Uri's last path segment.
			return Long.valueOf(ContentUris.parseId(uri2));
		}
		finally
		{
			if(tempFile != null)
			{
				tempFile.delete();
				tempFile = null;
			}
		}
	}
}
