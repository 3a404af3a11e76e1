/*
 * Stands in for the device's media store in tests. The static helpers write bitmaps as PNG or JPEG
 * files under the external storage directory. They then insert rows into a provider backed by an
 * in-memory SQLite table, so queries on MediaStore's image Uris return those files. install must
 * run before add, because add inserts through the content resolver, which needs the provider
 * registered under "media". The nested Decoding shadow makes MediaStore.Images.Media.getBitmap
 * decode the real bytes.
 */
package com.nd.tq.association.image;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** The device's images for tests: files in the Robolectric file system, registered with a media store (authority "media"). */
public class Media extends ContentProvider {
    /**
     * Created in onCreate; it holds every registered image for the life of the provider.
     */
    private SQLiteDatabase db;

    @Override public boolean onCreate() {
        // A null path gives an in-memory database, so each provider starts empty.
        db = SQLiteDatabase.create(null);
        // The columns are the MediaStore image columns that add fills in.
        db.execSQL("create table images (_id integer primary key, _data text, mime_type text, bucket_display_name text, date_modified integer)");
        return true;
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        if (uri.getPathSegments().size() > 3) {
            selection = "_id=?";
            args = new String[]{uri.getLastPathSegment()};
        }
        return db.query("images", projection, selection, args, null, null, sort);
    }

    @Override public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the collection Uri, giving the item Uri that add returns.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    /**
     * The remaining operations are no-ops: no type, nothing deleted or updated.
     */
    @Override public String getType(Uri uri) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

    /** Mounts external storage and registers the media store. */
    public static void install() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // "media" is MediaStore's authority, so resolver calls on MediaStore Uris reach this
        // provider.
        Robolectric.setupContentProvider(Media.class, "media");
    }

    /** Writes a w x h image of one colour to external storage under dir and registers it; returns its media Uri. */
    public static Uri add(String dir, String name, int w, int h, int color) {
        return add(dir, name, solid(w, h, color));
    }

    public static Uri add(String dir, String name, Bitmap image) {
        File file = write(new File(Environment.getExternalStorageDirectory(), dir), name, image);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // The MIME type follows the file extension, just as write picks the encoder.
        v.put(MediaStore.Images.Media.MIME_TYPE, name.endsWith(".png") ? "image/png" : "image/jpeg");
        // The bucket is the parent folder's name, for example "Camera" for "DCIM/Camera".
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        // lastModified is in milliseconds, while the column holds seconds.
        v.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
        // Goes through the application's resolver, so this fails unless install has registered the
        // provider.
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    public static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Fills every pixel with the one colour.
        b.eraseColor(color);
        return b;
    }

    public static File write(File dir, String name, int w, int h, int color) {
        return write(dir, name, solid(w, h, color));
    }

    public static File write(File dir, String name, Bitmap b) {
        // Creates missing parent folders, so nested dirs like "Pictures/Shots" work.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A ".png" name is written as PNG, anything else as JPEG; quality 100 applies to JPEG.
            b.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // Rethrown unchecked so callers need no throws clause.
            throw new RuntimeException(e);
        }
        return file;
    }

    /** MediaStore.Images.Media.getBitmap as on a device (Robolectric's own gives a blank 100x100): use with @Config(shadows = ...). */
    @Implements(MediaStore.Images.Media.class)
    public static class Decoding {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException {
            // Reads the Uri's bytes through the resolver and decodes them; the stream is closed by
            // try-with-resources.
            try (InputStream in = cr.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }
}
