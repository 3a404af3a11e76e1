/*
 * Describes the font-format block that is appended to outgoing chat text. toString builds the
 * block from the instance fields. With the default fields it gives
 * "&<fmt>4026531840:67108864:14:0:Tahoma<fmt>&".
 */
package com.nd.tq.association.core.im.message;

public   final class FontFormat {
	
	private final String start ="&<fmt>";
	private final String end ="<fmt>&";
    private   String dwMask ="4026531840";// 有符号值为 -268435456
    private   String dwEffects ="67108864";
    /**
     * 文字大小
     */
    private int dwPointSize = 14;
    /**
     * 文字的颜色
     */
    private int crTextColor = 0;
    /**
     * 字体
     */
    private String szFaceName = "Tahoma";

	public String getDwMask() {
		return dwMask;
	}

	public void setDwMask(String dwMask) {
		this.dwMask = dwMask;
	}

	public String getDwEffects() {
		return dwEffects;
	}

	public void setDwEffects(String dwEffects) {
		this.dwEffects = dwEffects;
	}

	public int getDwPointSize() {
		return dwPointSize;
	}

	public void setDwPointSize(int dwPointSize) {
		this.dwPointSize = dwPointSize;
	}

	public int getCrTextColor() {
		return crTextColor;
	}

	public void setCrTextColor(int crTextColor) {
		this.crTextColor = crTextColor;
	}

	public String getSzFaceName() {
		return szFaceName;
	}

	public void setSzFaceName(String szFaceName) {
		this.szFaceName = szFaceName;
	}


	@Override
	public String toString() {

		// Fields are joined with ':' between start and end, in the order that isFmtStr and the
		// receive parser expect.
		StringBuilder builder = new StringBuilder();
		builder.append(start);
		builder.append(dwMask);
		builder.append(":");
		builder.append(dwEffects);
		builder.append(":");
		builder.append(dwPointSize);
		builder.append(":");
		builder.append(crTextColor);
		builder.append(":");
		builder.append(szFaceName);
		builder.append(end);
		
		return builder.toString();
	}

	public FontFormat() {

	}
	
	/**
	 * Returns a fixed block that does not depend on any instance fields. packMsg appends it to
	 * every outgoing message.
	 */
	public static String getString(){
		return "&<fmt>4278190079:67108864:9:0:Tahoma<fmt>&";
	}
}
