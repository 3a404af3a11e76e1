/*
 * Plain data holder for a collected image: an int _id, a long owner uid, the file name and an
 * isadd flag, each reached only through its getter and setter.
 */
package com.nd.tq.association.core.im.bean;

public class CollectImage {
	private int _id;
	private long uid;
	private String fileName;
	private boolean isadd;
	
	public CollectImage()
	{
		super();
	}
	
	public boolean IsAdd() {
		return isadd;
	}
	public void setIsAdd(boolean isadd) {
		this.isadd = isadd;
	}
	
	public int get_id() {
		return _id;
	}
	public long getUid() {
		return uid;
	}
	public String getFileName() {
		return fileName;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

}
