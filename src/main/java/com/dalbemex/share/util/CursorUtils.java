package com.dalbemex.share.util;

import android.database.Cursor;

public class CursorUtils {

    public static void close(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public static void closeCursor(Cursor cursor) {
        close(cursor);
    }
}
