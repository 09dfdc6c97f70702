/*
 * Location-level ad data: rotation strings and tags, a sequence with flags, serial numbers,
 * titles, first-play fields and nested string lists. Each object can be carried both as a
 * Parcelable and as a Serializable.
 */
package com.tencent.tads.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.tads.service.AppTadConfig;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class TadLocItem implements Parcelable, Serializable 
{
	private String firstPlayUoid;
	private String firstPlayServerData;
	private List<List<String>> extraLists;
	private String title;
	private String subtitle;
	private String[] rotationTags;
	private int[] sequenceFlags;
	private static final long serialVersionUID = -3722108114002442434L;
    public static final Parcelable.Creator<TadLocItem> CREATOR = new TadLocItemCreator();
    private String[] rotations;
	private int[] sequence;
	private String[] serialNumbers;
	
    /**
     * Reads fields in exactly the order writeToParcel writes them; changing only one side would
     * shift every later value. The nested lists are rebuilt with the class loader from
     * AppTadConfig.
     */
    protected TadLocItem(Parcel parcel) 
    {
    	this.rotations = parcel.createStringArray();
    	this.rotationTags = parcel.createStringArray();
    	this.sequence = parcel.createIntArray();
    	this.sequenceFlags = parcel.createIntArray();
    	this.serialNumbers = parcel.createStringArray();
    	this.title = parcel.readString();
    	this.subtitle = parcel.readString();
    	this.firstPlayUoid = parcel.readString();
    	this.firstPlayServerData = parcel.readString();
    	this.extraLists = parcel.readArrayList(AppTadConfig.getInstance().getClassLoader());
    }
    
    @Override
    public String toString()
    {
      // Shows only the titles, rotations, sequence, serial numbers and first-play fields; tags,
      // flags and extra lists are left out. Arrays.toString prints a null array as null.
      StringBuilder builder = new StringBuilder();
      builder.append(this.title).append(",").append(this.subtitle);
      builder.append(",rot:").append(Arrays.toString(this.rotations));
      builder.append(",seq:").append(Arrays.toString(this.sequence));
      builder.append(",ser:").append(Arrays.toString(this.serialNumbers));
      builder.append(",firstPlayUoid:").append(this.firstPlayUoid);
      builder.append(",firstPlayServerData:").append(this.firstPlayServerData);
      return builder.toString();
    }
    
	public int describeContents() 
	{
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags) 
	{
		// Parcel's array writers accept null and the matching create calls return null, so a
		// missing array survives a round trip.
		parcel.writeStringArray(this.rotations);
		parcel.writeStringArray(this.rotationTags);
		parcel.writeIntArray(this.sequence);
		parcel.writeIntArray(this.sequenceFlags);
		parcel.writeStringArray(this.serialNumbers);
		parcel.writeString(this.title);
		parcel.writeString(this.subtitle);
		parcel.writeString(this.firstPlayUoid);
		parcel.writeString(this.firstPlayServerData);
		parcel.writeList(this.extraLists);
	}
}
