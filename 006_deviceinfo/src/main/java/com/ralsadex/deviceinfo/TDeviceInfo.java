/*
 * Provides device identity values for a TV platform through one singleton built when the class
 * loads. The project id comes from repeated SPI flash reads settled by a two-of-three vote. The
 * device id and model are parsed from key=value lines in /data/devinfo.txt. The MAC comes from
 * EthernetDevInfo, while the 3D status and model name go to native functions keyed by project id.
 * The native library load is attempted before the instance is built, and a load failure is only
 * logged.
 */
package com.ralsadex.deviceinfo;

import android.net.ethernet.EthernetDevInfo;
import android.util.Log;

import com.tvos.common.TvManager;
import com.tvos.common.exception.TvCommonException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class TDeviceInfo {
	
	/**
	 * Assigned once in the static initializer, so every getInstance call returns this same object.
	 */
	private static final TDeviceInfo mTDeviceInfo;
	
	static {
		try {
		System.loadLibrary("deviceinfo_jni");
        } catch( Throwable e ) {
        	Log.d("lw","Count not load deviceinfo_jni library");
        }
		// Runs whether or not the library loaded, so the instance always exists.
		mTDeviceInfo = new TDeviceInfo();
	}
	
	public static TDeviceInfo getInstance() {
		return mTDeviceInfo;
	}
	
	public int getProjectID() {
    	// Kept as the result only when the flash read throws.
    	int projectid = 1;
     
        try {
            projectid = (int)readProjectIDFromSpiFlash();
        } catch (TvCommonException e) {
            e.printStackTrace();
        }
         
        return projectid;
    }
		  
	public String getDeviceID() {
		String deviceID="";
		BufferedReader br=null;
		try{
		       FileReader read =new FileReader(new File("/data/devinfo.txt"));
			   br= new BufferedReader(read);
			   // Stops at the first line containing devid and keeps the text after its first =,
			   // e.g. devid=AB12 gives AB12. If no line matches, readLine ends the loop with null,
			   // which becomes an empty string below.
			   while((deviceID=br.readLine())!=null)
			   {
			     if(deviceID.contains("devid"))
			     {
                     int index=deviceID.indexOf("=");
                     deviceID=deviceID.substring(index+1);
                     break;
			      }
			    }
		}catch(FileNotFoundException e)
		{
			// A missing file and a read error both give an empty string, and finally still closes
			// the reader.
			return "";
		}catch(IOException e)
		{
			return "";
		}finally
		{
			closeReader(br);
		}
        
        return deviceID != null ? deviceID : "";
    }
	
	public String getMACAddress() {
		EthernetDevInfo eth;
		String mac = null;
        
        try {
			eth = new EthernetDevInfo();
			mac = eth.getMacAddress();
			Log.d("lw",  "--------------- mac="+ mac);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // Null from a failed or empty lookup becomes an empty string.
        return mac == null ? "" : mac;
	}
	
	private static String shortArraytoHexString(short[] data) {
		// The last element is skipped, and zeros become "00" while other values get no padding,
		// e.g. {0,5,26,9} gives "00" + "5" + "1a" = "0051a".
		int len = data.length - 1;
		String str = "";
		Log.d("heq data.length b", "len:" + len);
		
		for (int i=0; i<len; i++) {
			if (0 == data[i]) {
				str += "00";
			}else {
				str += Integer.toHexString(data[i]);
			}
		}
		return str;
	}
	
	/**
	 * Close errors are printed and swallowed so the callers' finally blocks do not throw.
	 */
	private static void closeReader(BufferedReader br) {
		if (br != null) {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public String getClientType(int prjid) {
		  BufferedReader br=null;
		  String devmodel;  
		  try{
		       FileReader read =new FileReader(new File("/data/devinfo.txt"));
			   br= new BufferedReader(read);
			   while((devmodel=br.readLine())!=null)
			   {
			     if(devmodel.contains("devmodel"))
			     {
                     int index=devmodel.indexOf("=");
                     devmodel=devmodel.substring(index+1);
                     break;
			      }
			    }
		}catch(FileNotFoundException e)
		{
			return "";
		}catch(IOException e)
		{
			return "";
		}finally
		{
			closeReader(br);
		}
        
		// A model value of 000 is returned as an empty string.
		if ("000".equals(devmodel)) {
			devmodel = "";
		}
       return devmodel;
    }
	
	// Reads the project id up to three times and returns a value seen at least twice
	private static short readProjectIDFromSpiFlash() throws TvCommonException {
		 short[] sn_data=new short[800];
		 short[] pjid_read=new short[2];
		 short pjid1=0;
		 short pjid2=0;
		 short pjid3=0;
		 short pjid=0;
		 
		 try
		 {
			 sn_data=TvManager.readFromSpiFlashByBank(28,800);
		 }catch(TvCommonException e)
		 {
			 Log.e("readProjectIDFromSpiFlash","return false");
			 e.printStackTrace();   
			}
		 for(short i=0;i<2;i++)
		 {
			 // The id is built from the elements at indexes 4 and 5 of the 800 values read.
			 pjid_read[i]=sn_data[i+4];
		 }
		 // Combines the values as first*256+second, e.g. 1 and 2 give 258, then narrows the result
		 // to short.
		 pjid1=(short)(pjid_read[0]*256+pjid_read[1]);
		 
		 try
		 {
			 sn_data=TvManager.readFromSpiFlashByBank(28,800);
		 }catch(TvCommonException e)
		 {
			 Log.e("readProjectIDFromSpiFlash","return false");
			 e.printStackTrace();   
			}
		 for(short i=0;i<2;i++)
		 {
			 pjid_read[i]=sn_data[i+4];
		 }
		 pjid2=(short)(pjid_read[0]*256+pjid_read[1]);
		 
		 // Two matching reads are accepted without a third read.
		 if(pjid1==pjid2)
		 {
			 pjid=pjid1;
			 Log.i("readProjectIDFromSpiFlash","projectid is "+pjid);
			 return pjid;
		 }
		  
		 try
		 {
			 sn_data=TvManager.readFromSpiFlashByBank(28,800);
		 }catch(TvCommonException e)
		 {
			 Log.e("readProjectIDFromSpiFlash","return false");
			 e.printStackTrace();   
			}
		 for(short i=0;i<2;i++)
		 {
			 pjid_read[i]=sn_data[i+4];
		 }
		 pjid3=(short)(pjid_read[0]*256+pjid_read[1]);
		 
		 // The third read breaks the tie with either earlier value, and 0 is returned when all
		 // three differ.
		 if(pjid1==pjid3)
		 {
			 pjid=pjid1;
			 Log.i("readProjectIDFromSpiFlash","projectid is "+pjid);
			 return pjid;
		 }
		 else if(pjid2==pjid3){
			 pjid=pjid2;
			 Log.i("readProjectIDFromSpiFlash","projectid is "+pjid);
			 return pjid;
		 }
		 else{
			 Log.e("readProjectIDFromSpiFlash","return false");
			 return 0;
		 }
	 } 
	
	private static short[] readMACFromSpiFlash() throws TvCommonException
	 {
		 short[] sn_data=new short[800];
		 short[] mac=new short[7];
		 
		 try
		 {
			 sn_data=TvManager.readFromSpiFlashByBank(28,sn_data.length);
		 }catch(TvCommonException e)
		 {
		    e.printStackTrace();
		 }
		 for(short i=0;i<7;i++)
		 {
			// Copies seven elements starting at index 14.
			mac[i]=sn_data[i+14];
		 }
		 return mac;
	 }
	
	public int get3DStatus(int prjid) {
		 // Stays -1 when the native call throws an Exception.
		 int mRet = -1;
		 try {
			 mRet = native_devinfo_get3DStatus(prjid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mRet; 
	}
	
	public String getModelName(int prjid) {
		// No handling here, so anything thrown by the native call reaches the caller.
		return native_devinfo_getModelName(prjid);
	}
	
    private static native void native_devinfo_checkDatabase();
    private static native int native_devinfo_get3DStatus(int projectId);
    private static native String native_devinfo_getModelName(int projectId);
}
