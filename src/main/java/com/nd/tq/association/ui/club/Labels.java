/*
 * One club category label from the label list, with a name, an image and an official flag.
 */
package com.nd.tq.association.ui.club;

/**
 * 社团类别标签
 */
public class Labels {

	private String _id;
	private String labelName;
	private String labelImage;
	/** "true" 为官方标签 */
	private String isOfficial;
	/**
	 * Selection state for the filter grid. Being transient keeps it out of serialized data, and it
	 * starts false unless ClubScreeningActivity sets the "all" entry checked.
	 */
	private transient boolean checked;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public String getLabelImage() {
		return labelImage;
	}

	public String getIsOfficial() {
		return isOfficial;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
