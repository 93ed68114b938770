package android.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Stand-in for the file-open helper library the app calls as android.helper.FileOpener (and, in
 * HistoryAdapter, under its obfuscated name android.b.f): opens a file in a viewer chosen by its
 * MIME type.
 */
public class FileOpener {

	public static void openFile(Context context, File file) {
		String name = file.getName();
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (type == null) {
			type = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type);
		context.startActivity(intent);
	}
}
