/*
 * Provides the shared base for image managers: loading a drawable resource as a bitmap, and saving
 * a bitmap to a file. Subclasses decide where a file name lives on the phone or the SD card, and
 * writeFile uses only the SD-card path.
 */
package com.nd.tq.association.core.im.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.nd.tq.association.app.AssnApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class ImageManagerSupport {
    private static final String TAG = "ImageManagerSupport";

    protected Context mContext;

    public ImageManagerSupport(Context context) {
        mContext = context;
    }

    /**
     * Decodes through the application context, not mContext, so it works before any context is
     * set. On OutOfMemoryError it asks for a GC and returns ImageCache.mDefaultBitmap instead of
     * failing.
     */
    public static Bitmap drawableToBitmap(int resId) {
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeResource(AssnApplication.getContext()
                    .getResources(), resId);
        } catch (OutOfMemoryError e) {
            System.gc();
            bitmap = ImageCache.mDefaultBitmap;
        }
        return bitmap;
    }

    protected abstract String getPhoneFile(String filename);

    protected abstract String getSdCardFile(String filename);

    public void setContext(Context ctx) {
        mContext = ctx;
    }

    /**
     * 写文件 如果文件存在，则会覆盖
     */
    public boolean writeFile(String filename, Bitmap bitmap, int quality) {
        boolean suc = false;
        if (bitmap == null) {
            Log.w(TAG, "Can't write file. Bitmap is null.");
            return suc;
        }
        BufferedOutputStream bos = null;
        try {
            String path;

            path = getSdCardFile(filename);

            File f = new File(path);
            if (!f.exists()) {
                f.createNewFile();
            }
            bos = new BufferedOutputStream(new FileOutputStream(f));
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, bos);
            suc = true;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (bos != null) {
                try {
                    bos.flush();
                    bos.close();
                } catch (IOException e) {
                    Log.e(TAG, "Could not close file.");
                }
            }
        }
        return suc;
    }
}
