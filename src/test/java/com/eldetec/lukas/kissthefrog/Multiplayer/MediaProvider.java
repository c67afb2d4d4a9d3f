/*
 * Serves the "media" authority by keeping each picture as a file named media_ plus the Uri's last
 * path segment in the app's cache directory. insert ignores the given values and only hands out a
 * new numbered Uri, and openFile then reads or writes that Uri's file, so a caller inserts first
 * and writes through the returned Uri.
 */
package com.eldetec.lukas.kissthefrog.Multiplayer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.FileNotFoundException;

/** The picture store (authority "media"), missing under Robolectric: each picture is a file in the cache. */
public class MediaProvider extends ContentProvider {
    /**
     * Counter behind insert's Uris: it starts at 0, so the first insert returns the given Uri with
     * /1 appended and the next with /2.
     */
    private int next;

    private File file(Uri uri) {
        return new File(getContext().getCacheDir(), "media_" + uri.getLastPathSegment());
    }

    public boolean onCreate() { return true; }
    public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
    public String getType(Uri uri) { return "image/jpeg"; }
    public Uri insert(Uri uri, ContentValues v) { return Uri.withAppendedPath(uri, "" + (++next)); }
    /**
     * Returns 1 if the cache file was removed, and 0 if it did not exist or could not be deleted.
     */
    public int delete(Uri uri, String s, String[] a) { return file(uri).delete() ? 1 : 0; }
    public int update(Uri uri, ContentValues v, String s, String[] a) { return 1; }

    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }
}
