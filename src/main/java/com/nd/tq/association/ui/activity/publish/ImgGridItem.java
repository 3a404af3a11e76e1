package com.nd.tq.association.ui.activity.publish;

import java.io.Serializable;

/**
 * Serializable photo entry for the publish grid, holding a path, an optional fid and a flag saying
 * whether the path is a local file or a remote image.
 */
public class ImgGridItem implements Serializable {
	private static final long	serialVersionUID	= 1L;

	/** 图片路径 */
	private String				Path;
	private String				fid;
	/**
	 * The default of true is always replaced by the constructor argument.
	 */
	private boolean				isLocal				= true;

	public ImgGridItem(String path, boolean isLocal) {
		this.Path = path;
		this.isLocal = isLocal;
	}

	public String getPath() {
		return Path;
	}

	public void setPath(String path) {
		Path = path;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

}
