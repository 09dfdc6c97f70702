/*
 * Base for prioritized ad records that are both Parcelable and Serializable. The classification
 * fields are transient and are not written by this class's parcel code. Only the descriptive
 * fields plus state, displayType and flag are carried here in either form.
 */
package com.tencent.tads.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.adcore.data.AdCoreItem;
import com.tencent.tads.main.Prioritized;

import java.io.Serializable;

public abstract class TadPojo extends AdCoreItem implements Parcelable, Prioritized, Serializable
{
	public transient String category;
	public transient String id;
	/**
	 * The value getPriority reports when nothing assigns another.
	 */
	public transient int priority = 1;
	public transient String reportKey;
	public transient String subType;
	public transient int type;
	public transient String extra;
	public String name;
	public String description;
	public String imageUrl;
	public String landingPage;
	public int state = -1;
	public int flag;
	public int displayType = 2;

	/**
	 * Superclass fields come first, then name through flag. The Parcel constructor must read in
	 * the same order, with displayType before flag.
	 */
	public void writeToParcel(Parcel parcel, int flags) 
	{
		super.writeToParcel(parcel, flags);
		parcel.writeString(this.name);
		parcel.writeString(this.description);
		parcel.writeString(this.imageUrl);
		parcel.writeString(this.landingPage);
		parcel.writeInt(this.state);
		parcel.writeInt(this.displayType);
		parcel.writeInt(this.flag);
    }
    
	public int describeContents() {
		return 0;
	}

	public TadPojo()
	{
	}

	@Override
	public int getPriority() 
	{
		return this.priority;
	}    
	
	public String toString() 
	{
		StringBuilder builder = new StringBuilder();
		builder.append(this.name).append(",").append(this.description)
				.append(",").append(this.imageUrl).append(",")
				.append(this.landingPage).append(",").append(this.state)
				.append(",").append(this.displayType).append(",")
				.append(this.flag);

		return builder.toString();
	}
	
	/**
	 * Mirror of writeToParcel. state and displayType take the parcelled values instead of keeping
	 * their defaults of -1 and 2.
	 */
	protected TadPojo(Parcel parcel) 
	{
		super(parcel);
        this.name = parcel.readString();
        this.description = parcel.readString();
        this.imageUrl = parcel.readString();
        this.landingPage = parcel.readString();
        this.state = parcel.readInt();
        this.displayType = parcel.readInt();
        this.flag = parcel.readInt();
	}
}
