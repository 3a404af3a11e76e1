/*
 * Holds one image or emoji piece of a chat message: a type code, its position, an image URL or
 * name, upload and upload-failure flags, and a byte length. getLengthStr turns the length into a
 * kilobyte label, and toString packs type, position and URL into one star-prefixed token.
 */
package com.nd.tq.association.core.im.message;

import java.io.Serializable;
import java.text.DecimalFormat;

public class ImageMessage implements Serializable {

    private static final long serialVersionUID = 1L;
    private final static String TAG = "ImageMessage";
	public static final int SMILY_TYPE = 257;
	public static final int DEFAULT_SMILY_TYPE = 258;
	public static final int IMAGE_TYPE = 259;
	
	private DecimalFormat numFormat = new DecimalFormat("#.#");
	
	private int type;
	private int position;
	private String imgurl;
	private boolean upload;
	private boolean uploaderror;
	private long length;
	
	public ImageMessage() {

    }
	
	public long getLength() {
		return length;
	}

	public String getLengthStr() {
		// A zero length gives an empty label rather than "0KB".
		if(length == 0){
			return "";
		}
		// The "#.#" pattern keeps at most one decimal: 1536 bytes gives "1.5KB", and 1024 gives
		// "1KB".
		return numFormat.format(length/1024d)+"KB";
	}
	
	public void setLength(long length) {
		this.length = length;
	}
	
	
	public void setType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	public int getPosition() {
		return position;
	}
	
	public void setImgurl(String imgname) {
		this.imgurl = imgname;
	}
	public String getImgurl() {
		return imgurl;
	}
	
	public boolean isUpload() {
		return upload;
	}
	public void setUploading(boolean upload) {
		this.upload = upload;
	}
	
	public boolean isUploaderror() {
		return uploaderror;
	}
	public void setUploaderror(boolean uploaderror) {
		this.uploaderror = uploaderror;
	}
	@Override
    public String toString() {
		StringBuffer strbuf = new StringBuffer();
		
		// Type 259, position 3 and URL "a.png" give "*259:3:a.png"; a null URL is appended as
		// "null".
		strbuf.append("*");
		
		strbuf.append(getType()+":");
		strbuf.append(getPosition()+":");
		strbuf.append(getImgurl());
		
		return strbuf.toString();
    }
	
	
}
