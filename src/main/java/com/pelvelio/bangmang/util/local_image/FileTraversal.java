/*
 * Carries a picture folder's display name and the paths of its pictures from ImgFileListActivity
 * to ImgsActivity inside an Intent, writing both fields to a Parcel and reading them back in the
 * same order.
 */
package com.pelvelio.bangmang.util.local_image;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of pictures on the phone: its name and the paths of its pictures.
 */
public class FileTraversal implements Parcelable {

	public String filename;
	public List<String> filecontent = new ArrayList<String>();

	public FileTraversal() {
	}

	private FileTraversal(Parcel in) {
		filename = in.readString();
		// Reads into the list made by the field initializer, so filecontent is not null after
		// unparceling.
		in.readStringList(filecontent);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filename);
		dest.writeStringList(filecontent);
	}

	public static final Creator<FileTraversal> CREATOR = new Creator<FileTraversal>() {
		@Override
		public FileTraversal createFromParcel(Parcel in) {
			return new FileTraversal(in);
		}

		@Override
		public FileTraversal[] newArray(int size) {
			return new FileTraversal[size];
		}
	};
}
