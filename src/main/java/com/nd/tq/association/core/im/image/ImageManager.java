package com.nd.tq.association.core.im.image;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.core.im.utils.FileUtils;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.util.SdCardUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.channels.FileLock;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * The ImageManager provides access to images stored in local file system. Images  
 * are retrieved by URLs, which are fetched and cached automatically. 
 * 
 */
public class ImageManager extends ImageManagerSupport{
    /**
     * These are the bounds lookupFile passes to getFitableWH when choosing a sample size, and the
     * bounds put resizes a decoded file to.
     */
    public static final int MAX_WIDTH = 480;
    public static final int MAX_HEIGHT = 480;
    protected boolean isLogin = false;

    /** A map for storing cached images. */
    private Map<String, SoftReference<Bitmap>> mCache = new HashMap<String, SoftReference<Bitmap>>();

    private static final String TAG = "ImageManager";

    /** The timeout for reading data to or from the network in milliseconds */
    private static final int SOCKET_TIMEOUT_MS = 10000;

    /** The timeout for establishing a connection with the host in milliseconds */
    private static final int CONNECTION_TIMEOUT_MS = 10000;

    /** The default quality setting used when compressing images. */
    public static final int DEFAULT_COMPRESS_QUALITY = 85;

    public ImageManager(Context context) {
        super(context);
        try {
            // mDigest is static and shared, so every new instance replaces the digest used by
            // getMd5.
            mDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("No MD5 algorithm.");
        }
    }

    /**
     * Returns the hex string of the digest's hash.
     */
	private static String getHashString(MessageDigest digest) {
		// The digest is always MD5, so the result is 16 bytes and 32 lowercase hex characters.
		StringBuilder builder = new StringBuilder();
		for (byte b : digest.digest()){
            // High nibble first. The 0xf mask drops sign extension, so byte -1 gives "ff".
            builder.append(Integer.toHexString((b >> 4) & 0xf));
            builder.append(Integer.toHexString(b & 0xf));
        }
		return builder.toString();
	}
	
	private static MessageDigest mDigest;
	/**
	 * 获取字符串的MD5码（小写十六进制），null 按空串处理
	 */ 
	public static synchronized String getMd5(String mPassword){
		// Null hashes the same as the empty string. The bytes come from the platform default
		// charset.
		String password = "";
		if (mPassword != null) {
			password = mPassword;
		}
		// The method is synchronized because the shared digest's update and digest calls must not
		// interleave across threads.
		if(mDigest == null)
		{
		 try {
			mDigest = MessageDigest.getInstance("MD5");
		        } catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("No MD5 algorithm.");
		        }
		}
        // digest() inside getHashString resets the digest, so the next call starts clean.
        mDigest.update(password.getBytes());
        return getHashString(mDigest);
	 }

    public Bitmap lookupFile(String url) {
    	String srcFile = null;
        // The return value is unused. The call still creates the image directory and .nomedia
        // file.
        getSdCardFile(url);
        Bitmap bm = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode reads only the width and height, so getFitableWH can choose
        // inSampleSize before any pixels are allocated.
        opts.inJustDecodeBounds = true;
        opts.inSampleSize = 1;
		if (SdCardUtils.isSdCardExist()) {
			srcFile = getSdCardFile(url);
			File chkFile = new File(srcFile);
			if(!chkFile.exists()){
				// With an SD card present, a missing SD file returns null without checking the
				// phone path.
				return bm;
			}
			BitmapFactory.decodeFile(srcFile,opts);
			getFitableWH(opts,MAX_WIDTH,MAX_HEIGHT);
            opts.inJustDecodeBounds = false;
            int imgResizei = 0;
            // Up to six decode attempts, doubling the sample size after each OutOfMemoryError: 1,
            // 2, 4, 8, 16, 32. If all fail, the phone file is read with the last, enlarged
            // options.
            while (imgResizei <= 5) {
                try {
                	return BitmapFactory.decodeFile(srcFile,opts);
				} catch (OutOfMemoryError e) {	
					opts.inSampleSize = opts.inSampleSize*2;	
			        e.printStackTrace();
			        System.gc();
			        imgResizei++;	        
				}		        
			}
		}
		// No SD card, or decoding kept running out of memory: try the phone file.
		srcFile = getPhoneFile(url);
		File chkFile = new File(srcFile);
		if(!chkFile.exists()){
			return bm;
		}
		try {
			bm = BitmapFactory.decodeFile(srcFile,opts);
		} catch (OutOfMemoryError e) {
		        e.printStackTrace();
		        System.gc();	        
			}
        return bm;
       
    }
    private boolean isHasFile(String url ) {
    	boolean isOK = false;
    	String srcFile = null;
        getSdCardFile(url);
		if (SdCardUtils.isSdCardExist()) {
			srcFile = getSdCardFile(url);
			File chkFile = new File(srcFile);
			if(chkFile.exists()){
				isOK = true;
			}
			else
			{
				isOK = false;
			}
		}
		else
		{
			srcFile = getPhoneFile(url);
			File chkFile = new File(srcFile);
			if(chkFile.exists()){
				isOK = true;
			}
			else
			{
				isOK = false;
			}
		}
        return isOK;  
    }  
    
	/**
     * getFitableWH
     * Description:图片完全在控件之内，设置 opts.inSampleSize
     * @param：opts 已读出原图宽高的选项
     * @param：layoutWidth 需要填充的控件宽
     * @param：laoutHeight 需要填充的控件高
     * @return 缩放后的宽和高
     */
	public int[] getFitableWH(BitmapFactory.Options opts, int layoutWidth, int laoutHeight) {
		// Example with a 480x480 bound: a 1920x1080 image gives ratio1 2.25 and ratio2 4, so
		// inSampleSize is 4 and wh is 480x270. A 600x1200 image gives ratio1 2.5 and ratio2 1.25,
		// so inSampleSize is 3 and wh is 200x400. A 400x1200 image has ratio2 below 1 and keeps
		// inSampleSize unchanged.
		int imgHeight = opts.outHeight;
		int imgWidth = opts.outWidth;
		float ratio1 = (float) imgHeight / (float) laoutHeight;
		float ratio2 = (float) imgWidth / (float) layoutWidth;
		int[] wh = new int[2];
		wh[0] = imgWidth;
		wh[1] = imgHeight;
		// If the bounds decode failed, outWidth and outHeight are -1, both ratios are negative,
		// and opts is left as it was.
		if (ratio1 > ratio2) {
			if (ratio2 > 1) {
				// wh assumes the exact sample size. The decoder may round inSampleSize down to a
				// power of two, giving a larger bitmap.
				opts.inSampleSize = (int) Math.ceil(ratio1);
				wh[0] = opts.outWidth / opts.inSampleSize;
				wh[1] = opts.outHeight / opts.inSampleSize;
			}
		} else {
			if (ratio1 > 1) {
				opts.inSampleSize = (int) Math.ceil(ratio2);
				wh[0] = opts.outWidth / opts.inSampleSize;
				wh[1] = opts.outHeight / opts.inSampleSize;
			} else if (ratio2 > 1) {
				opts.inSampleSize = (int) Math.ceil(ratio2);
				wh[0] = opts.outWidth / opts.inSampleSize;
				wh[1] = opts.outHeight / opts.inSampleSize;
			}
		}
		return wh;
	}
    /**
     * Caches the supplied url to local storage, then stores the image in the memory cache.
     *
     * @param url the cached URL to insert into the table
     * @param quality the quality hint for compression, 0-100. 0 meaning compress for small, 
     * 	  100 meaning compress for max quality.
     * @param forceOverwrite true to force a refresh of the image, false to only fetch if the data
     *        if missing.
     * @throws IOException May be thrown if the file can not be opened or written to.
     */
    public void put(String url, int quality, boolean forceOverwrite) throws IOException, HttpException {
        // If checking for force overwrite or if file is missing, then retrieve
        // file from server.
        if (forceOverwrite || !contains(url)) {
            // fetchImage method will write out bitmap to file for future
            // requests.
            // Get the image from server and put its response to local file.
        	fetchImage(url);// 不处理压缩
            // Get the bitmap from file and store into memory cache.
            Bitmap b = lookupFile(url);
            // contains() checks only the local file. The memory cache is filled only when the
            // downloaded file decodes.
            if (b == null) {
                Log.w(TAG, "Retrieved bitmap is null.");
            } else {
                putCache(url, b);
            }
        }
    }

	public void fetchImage(String url) throws IOException, HttpException {
        // Get Bitmap from URL
        HttpResponse response = null;
        HttpGet httpget = null;
        // A null url makes this a no-op.
        if (url != null) {
            httpget = new HttpGet(url);
            HttpConnectionParams.setConnectionTimeout(httpget.getParams(), CONNECTION_TIMEOUT_MS);
            HttpConnectionParams.setSoTimeout(httpget.getParams(), SOCKET_TIMEOUT_MS);

            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                // Only ClientProtocolException is rethrown. Any other failure leaves response
                // null, and the method returns normally with nothing written.
                response = httpClient.execute(httpget);
            } catch (ClientProtocolException e) {
                Log.e(TAG, e.getMessage(), e);
                throw new IOException("Invalid client protocol.");
            } catch (Exception e) {
            }

            if (response != null) {
                // Any status other than 200 throws before the local file is touched.
                if (response.getStatusLine().getStatusCode() != 200) {
                    throw new IOException("Non OK response: "
                            + response.getStatusLine().getStatusCode());
                }
                
                HttpEntity entity = response.getEntity();
                BufferedInputStream inputStream = new BufferedInputStream(entity.getContent());
                // written to phone.
                String srcFile = null;
                File f = null;
                FileLock lock = null;
                // The target is always the getSdCardFile path, which falls back to the app's files
                // directory when there is no SD card.
                try {
                    srcFile = getSdCardFile(url);
                    f = new File(srcFile);
                    if(!f.exists()){
                    	f.createNewFile();
                    }
                    
                } catch (IOException ex) {
                }
                
                try {
                    FileOutputStream outputStream = new FileOutputStream(f.getPath());
                    // 获取文件锁
                    lock = outputStream.getChannel().tryLock();

                	// tryLock does not wait. If another holder has the lock, it returns null and
                	// the body is not written.
                	if (lock != null && lock.isValid()) {
                		final byte[] buffer = new byte[1024];
                		int len = 0;
                		// The copy stops when read returns 0 or -1.
                		while ((len = inputStream.read(buffer)) > 0) {
                			outputStream.write(buffer, 0, len);
                		}
                		// 释放文件锁
                		lock.release();
                		outputStream.close();
                	}
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    f.delete();
                }finally{
            		// The lock is still valid here only if the copy threw before the release
            		// above.
            		if(lock != null && lock.isValid()){
            			try {
							lock.release();
						} catch (IOException e) {
							e.printStackTrace();
						}
            	}
            	
            }
        }
    }
    }

    /**
     * Resize a file and store the resulting bitmap in the memory cache.
     * @param file The file to compress.
     * @param quality - the quality hint for compression, 0-100. 0 meaning compress for small size,
     * 	100 meaning compress for max quality.
     * @throws IOException May be thrown if the file can not be opened or written to.
     */
    public void put(File file, int quality, boolean forceOverwrite) throws IOException {
        // Make sure file exists.
        if (!file.exists()) {
            Log.w(TAG, file.getName() + " is not exists.");
            return;
        }

        // If checking for force overwrite or if file is missing, then
        // decode and cache it.
        if (forceOverwrite || !contains(file.getPath())) {
           // Get the bitmap from file and store into memory cache.
        	Bitmap bm = BitmapFactory.decodeFile(file.getPath());
        	// The file is decoded at full size and then bounded to 480x480. The cache key is the
        	// file path, not a URL.
        	bm = Bitmaphelper.resizeBitmap(bm, MAX_WIDTH, MAX_HEIGHT);
            if (bm == null) {
                Log.w(TAG, "Retrieved bitmap is null.");
            } else {
                putCache(file.getPath(), bm);
            }
        }
    }

    /**
     * Store the specified bitmap in memory. If the bitmap doesn't exist in the cache, the bitmap
     * will be added. 
     * 
     * @param url - the key to associated with the bitmap.
     * @param bitmap - the data to cache in memory.
     */
    public void putCache(String url, Bitmap bitmap) {
        // A SoftReference lets the garbage collector drop cached bitmaps under memory pressure.
        // get() treats a cleared or recycled entry as missing. An existing key is overwritten.
        synchronized (this) {
            mCache.put(url, new SoftReference<Bitmap>(bitmap));
        }
    }

    /**
     * Stores the specified bitmap to a file using the given compression "quality" setting. The
     * compression quality is a value between 0 and 100: 0 meaning compress for small size, 100
     * meaning compress for max quality.
     * 
     * @param filename - the name of the file to create.
     * @param bitmap - the bitmap data to compress.
     * @param quality - a hint about how to compress, range about 0 - 100.
     * @return true if the file was written, false if the file was not written for any reason.
     */
    @Override
    public boolean writeFile(String filename, Bitmap bitmap, int quality) {
        BufferedOutputStream bos = null;
        boolean success = false;

        // Check for possibe problems before writing a new file.
        if (bitmap == null) {
            Log.w(TAG, "Can't write file. Bitmap is null.");
        } else {
            try {
            	String srcFile = null;
                File f = null;
                // The given filename is hashed like a URL, so the file on disk is named by the MD5
                // of filename.
                srcFile = getSdCardFile(filename);
                f = new File(srcFile);
                if(!f.exists()){
                	f.createNewFile();
                }
                bos = new BufferedOutputStream(new FileOutputStream(f));
                // The format is always PNG. PNG is lossless, so Bitmap.compress ignores quality.
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, bos);
                // success is set once compress returns. A failure in flush or close is only
                // logged.
                success = true;
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            } finally {
                try {
                    if (bos != null) {
                        // 清空输出流
                        bos.flush();
                        // 关闭输出流
                        bos.close();
                    }
                } catch (IOException ex) {
                    Log.e(TAG, "Could not close file.");
                }
            }
        }
        return success;
    }
    /**
     * This always uses the getSdCardFile layout and never the phone path.
     */
    public File getFile(String url) {
        String srcFile = null;
        srcFile = getSdCardFile(url);
        File file = new File(srcFile);
        return file;
    }
    /**
     * Stores the specified bitmap to a file using the given compression "quality" setting. The
     * compression quality is a value between 0 and 100: 0 meaning compress for small size, 100
     * meaning compress for max quality. By default the quality is set to 85.
     * 
     * @param filename - the name of the file to create.
     * @param bitmap - the bitmap data to compress.
     * @return true if the file was written, false if the file was not written for any reason.
     */
    public boolean writeFile(String filename, Bitmap bitmap) {
        return writeFile(filename, bitmap, DEFAULT_COMPRESS_QUALITY);
    }

    /**
     * Layout: <root>/ass/<realName>(<id>)/image/<md5(url)>. A null current user throws. A null
     * real name returns "".
     */
    @Override
    protected String getSdCardFile(String url) {
    	String fileName = "";
        User curUser = GlobalHelper.getInstance().getCurUser();
        if(curUser.getRealName() == null) return fileName;
        StringBuffer rootPath = new StringBuffer();
        
        if (SdCardUtils.isSdCardExist()) {
        	rootPath.append(SdCardUtils.getSdCardPath());
        }else{
        	// mContext must be a ContextWrapper, or this cast throws ClassCastException.
        	rootPath.append(((ContextWrapper)mContext).getFilesDir().getPath());
        }
        rootPath.append("/ass/"+curUser.getRealName()+"("+curUser.get_id()+")/image");
     // 检测目录是否存在
        File pathFile = new File(rootPath.toString());
		if ( !pathFile.isDirectory() ){
			// 不存在的话，创建文件目录
			pathFile.mkdirs();
		}  
        // 创建 .nomedia 文件
		FileUtils.createNomedia(rootPath.toString());
        // Each call creates the directory and .nomedia file if absent, even when only the path is
        // needed.
        rootPath.append("/"+getMd5(url));
        fileName = rootPath.toString();
        return fileName;
    }

    @Override
    protected String getPhoneFile(String url) {	
    	String fileName = "";
        User curUser = GlobalHelper.getInstance().getCurUser();
        if(curUser.getRealName() == null) return fileName;
        StringBuffer rootPath = new StringBuffer();
        
		// Same layout as getSdCardFile, but always under the app's files directory and without a
		// .nomedia file.
		rootPath.append(((ContextWrapper)mContext).getFilesDir().getPath()
				+ "/ass/"
				+ curUser.getRealName()
				+ "("
				+ curUser.get_id()
				+ ")/image");
     // 检测目录是否存在
        File pathFile = new File(rootPath.toString());
		if ( !pathFile.isDirectory() ){
			// 不存在的话，创建文件目录
			pathFile.mkdirs();
		}  
        // 以 url 的 MD5 作为文件名
        rootPath.append("/"+getMd5(url));
        fileName = rootPath.toString();
        return fileName;
    }
	
    /**
     * Returns the bitmap from the memory cache associated with the specified file's path.
     *  
     * @param file the local file
     * @return the cached bitmap, or null if it is not in the memory cache
     */
    public Bitmap get(File file) {
        return get(file.getPath());
    }

    /**
     * This checks only the key, without the lock. The entry may still hold a cleared reference.
     */
    public boolean isContains(String url) {	
    	return mCache.containsKey(url);
    }

    
    /**
     * The local file is tried first, then one download and re-read. IOException from fetchImage
     * propagates, and HttpException is only logged.
     */
    public Bitmap safeGet(String url) throws IOException {
    	Bitmap b = null;
    	    b = lookupFile(url);
        if(b != null){
        	 synchronized (this) {
	        mCache.put(url, new SoftReference<Bitmap>(b));
        	}
        }else{
        try {
			fetchImage(url);
			b = lookupFile(url);
		} catch (HttpException e) {
			e.printStackTrace();
		}
        // On failure b is null and a reference to null is cached. get() treats it as a miss.
        putCache(url, b);
        }
        return b;
    }
    /**
     * Returns the bitmap from the memory cache associated with the specified URL. Missing
     * data is not loaded.
     * 
     * @param url the URL associated with the bitmap to be retrieved
     * @return the cached bitmap, or null if it is not in the memory cache
     */
    public Bitmap get(String url) {
        return get(url, false);
    }

    /**
     * Returns the bitmap from the memory or file cache associated with the specified URL.
     * 
     * @param url the URL associated with the bitmap to be retrieved
     * @param loadIfMissing true if the bitmap should be loaded from the local file when it is
     *        not in the memory cache, false otherwise
     * @return the bitmap associated with the specified URL, or null if none was found
     */
    public Bitmap get(String url, boolean loadIfMissing) {
        // A memory hit returns at once. loadIfMissing reads only the local file and never
        // downloads.
        Bitmap b = null;
        SoftReference<Bitmap> ref = null;
        synchronized (this) {
            ref = mCache.get(url);
        }
        if (ref != null) {
            b = ref.get();
            if ((b == null) || (b.isRecycled())) {
                b = null;
            } else {
                return b;
            }
        }

        // If we're loading when missing, then try to get the file.
        // Otherwise just return null.
        if (loadIfMissing) {
            b = lookupFile(url);
            if (b != null) {
                // Let's get the file info so we can cache it.
                synchronized (this) {
                    mCache.put(url, new SoftReference<Bitmap>(b));
                }
            } else {
                Log.w(TAG, "Image is missing: " + url);
            }
        }
        return b;
    }

    /**
     * Checks whether a local file exists for the specified URL.
     * 
     * @param url the URL associated with the Bitmap to check
     * @return true if the local file exists
     */
    public boolean contains(String url) {
        // This checks the local file, not the memory cache.
        return isHasFile( url);
    }

    /**
     * Clear the in-memory cached files.
     */
    public void clear() {
        synchronized (this) {
            mCache.clear();
        }
    }

    /**
     * Compress a file to file cache and get the compressed file.
     * @param file The file to compress.
     * @param quality - the quality hint for compression, 0-100. 0 meaning compress for small size,
     * 	100 meaning compress for max quality.
     * @return - the compressed file.
     * @throws IOException May be thrown if the file can not be opened or written to.
     */
    public File compressImage(File file, int quality) throws IOException {
        // Compress the file.
        put(file, quality, true);
        writeFile(file.getPath(), get(file), quality);
        // Get compressed file from file cache.
        String fileName =  getSdCardFile( file.getPath());
        // 通过文件名获取文件
        File compressedFile = new File(fileName);
        // put above forces a fresh decode into the memory cache, keyed by the file's path.
        return compressedFile;
    }

    /**
     * Remove unused files from the internal storage. 
     * @param usedUrls The list of urls of used images.
     */
    public void cleanup(HashSet<String> usedUrls) {
        // Get the set of files.
        File imageDir = getFile("").getParentFile();
        String[] files = imageDir != null ? imageDir.list() : null;
        if (files == null) {
            return;
        }
        // Only the current user's image directory is listed. Every image there whose name is
        // not the MD5 of a used URL is deleted. An empty usedUrls deletes all of them.
        HashSet<String> hashUrls = new HashSet<String>();

        // Convert the list of urls to hashes so they can be compared to
        // the file name list.
        for (String url : usedUrls) {
            hashUrls.add(getMd5(url));
        }

        // Loop through all of the files and delete any file that isn't used
        // in the hashed url list.
        for (String filename : files) {
            if (hashUrls.contains(filename) == false && !".nomedia".equals(filename)) {
                Log.d(TAG, "Deleting unused file: " + filename);
                new File(imageDir, filename).delete();
            }
        }
    }

	public String Url2FilePath(String url){

		String strPath = "";
		// The result is discarded, but the call creates the directory. The location is chosen the
		// same way as in lookupFile.
		getSdCardFile(url);
		if (SdCardUtils.isSdCardExist()) {
			strPath = getSdCardFile(url);
		} else {
			strPath = getPhoneFile(url);
		}

		return strPath;

	}
}
