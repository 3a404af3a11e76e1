/*
 * Album image that can be passed in a Parcel. Its id, member pid, et, ut and image title are
 * written out and read back in that same order. No other inherited field goes into the parcel.
 */
package com.nd.tq.association.ui.club.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.tq.association.ui.club.GroupImages;

/**
 * 相册中的一张图片, _id 即图片的fid
 */
public class AlbumBean extends GroupImages implements Parcelable {

	private static final long serialVersionUID = 5164425129873120567L;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match createFromParcel exactly. Adding a field means writing it and
		// reading it back at the same position in both places.
		dest.writeString(get_id());
		dest.writeString(getMemberPid());
		dest.writeLong(getEt());
		dest.writeLong(getUt());
		dest.writeString(getImageTitle());
	}

	public static final Parcelable.Creator<AlbumBean> CREATOR = new Parcelable.Creator<AlbumBean>() {
		@Override
		public AlbumBean createFromParcel(Parcel in) {
			AlbumBean ab = new AlbumBean();
			ab.set_id(in.readString());
			ab.setMemberPid(in.readString());
			ab.setEt(in.readLong());
			ab.setUt(in.readLong());
			ab.setImageTitle(in.readString());
			return ab;
		}

		@Override
		public AlbumBean[] newArray(int size) {
			return new AlbumBean[size];
		}
	};
}
