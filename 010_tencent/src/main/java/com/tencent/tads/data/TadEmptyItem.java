/*
 * A TadPojo that adds no fields: parceling defers entirely to the superclass, and the class
 * supplies its own debug string and item key.
 */
package com.tencent.tads.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TadEmptyItem extends TadPojo 
{
	public static final Parcelable.Creator<TadEmptyItem> CREATOR = new TadEmptyItemCreator();

	public TadEmptyItem() {
	}

	protected TadEmptyItem(Parcel parcel) {
		super(parcel);
	}

	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Prints the name, then the transient classification fields and the extra text, separated by
	 * commas.
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(this.name).append(",").append(this.id)
				.append(",").append(this.category).append(",").append(this.type);

		builder.append(",").append(this.subType).append(",")
				.append(this.displayType).append(",").append(this.priority)
				.append(",");

		builder.append(",").append(this.reportKey).append(",")
				.append(this.extra);

		return builder.toString();
    }

    @Override
    public String getItemKey() {
        // Joins type, id and displayType with underscores. Type 3, id "a1" and the default
        // displayType 2 give 3_a1_2.
        return new StringBuilder(String.valueOf(type)).append("_").append(id).append("_").append(displayType).toString();
    }
}
