/*
 * Process-wide cache of splash location items and orders, each map stored with an MD5 of its
 * contents. get() builds the single instance lazily. It first tries the Parcel copy from
 * SplashCache and checks it with isValid. It then falls back to the Serializable copy, reporting
 * which path failed, and finally to an empty instance. Parcel writing and reading must keep the
 * same field order, led by the version number.
 */
package com.tencent.tads.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdLog;
import com.tencent.tads.report.ReportManager;
import com.tencent.tads.service.AppTadConfig;
import com.tencent.tads.storage.SplashCache;
import com.tencent.tads.util.Md5Util;
import com.tencent.tads.util.TimeUtil2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.TreeMap;

public class TadCacheSplash implements Parcelable, Serializable 
{
	/**
	 * Expected digests of the two maps; isValid compares them with freshly computed ones.
	 */
	private String splashAdMapMd5 = "";
	private String orderMapMd5 = "";
	private static final long serialVersionUID = -7891271544087833221L;
    private HashMap<String, TadLocItem> splashAdMap;
    private HashMap<String, TadOrder> orderMap;
	/**
	 * Shared instance, assigned only inside the synchronized get() and the loadCache() it calls.
	 */
	private static TadCacheSplash sInstance = null;

	// Written first into the parcel; a parcel with another value is rejected.
	private long parcelVersionId = -20180921L;

	public static final Parcelable.Creator<TadCacheSplash> CREATOR = new TadCacheSplashCreator();

	public TadCacheSplash() { } 

	/**
	 * Field order mirrors writeToParcel. Any failure, including a version mismatch, is logged and
	 * swallowed, leaving unread fields at their initial values. A null splashAdMap then makes
	 * isValid return false.
	 */
	protected TadCacheSplash(Parcel parcel) 
	{
		try 
		{
			long serialVersionUId = parcel.readLong();
			AdLog.debug("TadCacheSplash", "TadCacheSplash, parcelVersionId: " + this.parcelVersionId + ", lastParcelVersionId: " + serialVersionUId);

			if (serialVersionUId != this.parcelVersionId)
			{
				throw new RuntimeException("TadCacheSplash parcelVersionId error.");
			}
			splashAdMap = parcel.readHashMap(AppTadConfig.getInstance().getClassLoader());
		    orderMap = parcel.readHashMap(AppTadConfig.getInstance().getClassLoader());

			this.splashAdMapMd5 = parcel.readString();
			this.orderMapMd5 = parcel.readString();
		}
		catch (Throwable throwable)
		{
			AdLog.error("TadCacheSplash", "TadCacheSplash Parcelable error.", throwable);
		}
	}

	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeLong(this.parcelVersionId);
		parcel.writeMap(splashAdMap);
		parcel.writeMap(orderMap);
		parcel.writeString(this.splashAdMapMd5);
		parcel.writeString(this.orderMapMd5);
	}

	public int describeContents() {
		return 0;
	}
    
	/**
	 * Synchronized so concurrent first calls load the cache only once; later calls return the same
	 * object without validating it again.
	 */
	public static synchronized TadCacheSplash get() 
	{
		long startTime;
		if (sInstance == null) {
			sInstance = SplashCache.readSplashParcel();
	      if (sInstance == null)
	      {
	          AdLog.debug("TadCacheSplash", "sINSTANCE == null");
	          loadCache(false);
	      }
	      else
	      {
	    	  startTime = TimeUtil2.now();
	    	  boolean isValid = sInstance.isValid();
	    	  long endTime = TimeUtil2.now();
	    	  TimeUtil2.logCost("[TadCacheSplash.get] validateSelf", endTime - startTime);
	    	  AdLog.debug("TadCacheSplash", "validateSelf, isValid: " + isValid);
	    	  if (!isValid)
	    		  loadCache(true);
	      }
		}
		return sInstance;
	}

	/**
	 * parcelValidateFailed selects the report code: 5 when a Parcel copy was read but failed
	 * isValid, 4 when no Parcel copy was read. When the Serializable read also yields null,
	 * nothing is reported and an empty instance is used instead.
	 */
	private static void loadCache(boolean parcelValidateFailed) {
		sInstance = SplashCache.readSplashCache();
	    AdLog.info("TadCacheSplash", "readSplashCache with Serializable, TadCacheSplash: " + sInstance);
	    if (sInstance == null) {
	    	sInstance = new TadCacheSplash();
	    	return;
	    }
	    if (parcelValidateFailed) {
	    	ReportManager.getInstance().report(5, "cache order with Parcelable validate error but Seializable success.");
	    } else {
	    	ReportManager.getInstance().report(4, "cache order with Parcelable error but Seializable success.");
	    }
	}

    public HashMap<String, TadOrder> getOrderMap() {
        return orderMap;
    }
    
    // Compares the MD5 of both maps' contents with the digests stored alongside them.
    public boolean isValid()
    {
    	boolean valid = false;
	    try
	    {
	      String splashMd5 = "";
	      if (splashAdMap != null)
	        splashMd5 = Md5Util.toMd5(new TreeMap(splashAdMap).toString());
	      AdLog.debug("TadCacheSplash", "sMd5: " + splashMd5 + ", splashAdMapMd5: " + this.splashAdMapMd5);
	      // A null map gives an empty digest and so fails validation; letter case is ignored when
	      // comparing digests.
	      if ((TextUtils.isEmpty(splashMd5)) || (!splashMd5.equalsIgnoreCase(this.splashAdMapMd5)))
	        return false;
	      String orderMd5 = "";
	      if (orderMap != null)
	        orderMd5 = Md5Util.toMd5(new TreeMap(orderMap).toString());
	      AdLog.debug("TadCacheSplash", "oMd5: " + orderMd5 + ", orderMapMd5: " + this.orderMapMd5);
	      boolean orderMd5Empty = TextUtils.isEmpty(orderMd5);
	      valid = false;
	      if (!orderMd5Empty)
	      {
	        boolean orderMd5Matches = orderMd5.equalsIgnoreCase(this.orderMapMd5);
	        valid = false;
	        if (orderMd5Matches)
	          valid = true;
	      }
	    }
	    catch (Exception exception)
	    {
	    	// Any exception while hashing leaves valid false, so the cache counts as invalid.
	    	exception.printStackTrace();
	    }
	    return valid;
    }
}
