/*
 * Defines a Binder remote interface for an ad service and the two sides that carry its calls
 * between processes: Proxy2 on the calling side, and AdRemoteStub on the serving side, which
 * concrete services extend. A caller gets an AdRemote3 from asInterface and calls it. Each Proxy2
 * method writes the descriptor token and its arguments into a Parcel and sends them under a fixed
 * transaction code from 1 to 40. AdRemoteStub.onTransact matches that code, checks the token,
 * reads the arguments back in the same order, runs the subclass's method and writes any result
 * into the reply. The code numbers and the argument order are the only shared state, so they must
 * stay in step on both sides.
 */
package com.renrofen.plugin.ad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * Lists the 40 remote operations together with the stub and proxy that carry them. Every method
 * declares RemoteException because each call may cross a process boundary.
 */
public interface AdRemote3 extends IInterface
{
	/**
	 * Serving side. A subclass supplies the 40 abstract methods, and the Binder framework calls
	 * onTransact on it for each incoming transaction. Because the class extends Binder, an
	 * instance can be handed out directly as the IBinder of a service.
	 */
	public static abstract class AdRemoteStub extends Binder implements AdRemote3{
		/**
		 * Calling side, built by asInterface only when the binder belongs to another process.
		 * Every method follows one pattern: it obtains a data parcel and a reply parcel, writes
		 * the token and the arguments, calls transact, checks for a remote exception, reads any
		 * result and then recycles both parcels.
		 */
		private static final class Proxy2 implements AdRemote3{

			/**
			 * Binder of the remote object. Every call goes through it, and asBinder hands it back
			 * out.
			 */
			private IBinder remote;
			
			Proxy2(IBinder iBinder) {
				remote = iBinder;
			}

			@Override
			public final IBinder asBinder() {
				// Returns the wrapped binder rather than a new one, so passing this proxy to
				// another Binder call sends the original remote object.
				return remote;
			}

			@Override
			public final void setUserId(String userId) throws RemoteException {
				// The first parcel carries the request and the second receives the reply. Both
				// come from the framework's pool and go back to it in the finally block.
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					// Must be written before any argument, because the stub's enforceInterface
					// reads it first and rejects a parcel whose token differs from DESCRIPTOR.
					parcel.writeInterfaceToken(DESCRIPTOR);
					parcel.writeString(userId);
					// Code 1 selects the setUserId case in onTransact. Flags of 0 make this a
					// two-way call that blocks until the reply parcel has been filled.
					remote.transact(1, parcel, parcel1, 0);
					// Throws here if the serving side wrote an exception into the reply instead of
					// calling writeNoException, so a remote failure reaches the caller as an
					// exception.
					parcel1.readException();
				}
				finally {
					// Runs on the normal path and the exception path alike, so neither pooled
					// parcel is left unreturned when transact or readException throws.
					parcel1.recycle();
					parcel.recycle();
				}

			}

			@Override
			public final String getAdInfo() throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					remote.transact(2, parcel, parcel1, 0);
					parcel1.readException();
					// The result must be read after readException. The stub writes the
					// no-exception marker first and the string after it, so reading in the other
					// order would misparse the reply.
					return parcel1.readString();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void setAdSlotId(String adSlotId) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					parcel.writeString(adSlotId);
					remote.transact(3, parcel, parcel1, 0);
					parcel1.readException();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}

			}

			@Override
			public final String getAdSlotId() throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					remote.transact(4, parcel, parcel1, 0);
					parcel1.readException();
					return parcel1.readString();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void setAdEnabled(String id, boolean flag) throws RemoteException {
				// Parcel has no boolean field here, so the flag travels as an int. For example,
				// true is sent as 1 and false stays 0.
				int i = 0;
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					parcel.writeString(id);
					if(flag){
						i = 1;
					}
					// Written after the id string, matching the stub's case 5, which reads the
					// string first and then the int.
					parcel.writeInt(i);
					remote.transact(5, parcel, parcel1, 0);
					parcel1.readException();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final String getAdType() throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					remote.transact(6, parcel, parcel1, 0);
					parcel1.readException();
					return parcel1.readString();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void setAdType(String type) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					parcel.writeString(type);
					remote.transact(7, parcel, parcel1, 0);
					parcel1.readException();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final String getAdUrl() throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					remote.transact(8, parcel, parcel1, 0);
					parcel1.readException();
					return parcel1.readString();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final int getAdCount() throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					remote.transact(9, parcel, parcel1, 0);
					parcel1.readException();
					// The count travels as a plain int that the stub writes in case 9 with
					// writeInt.
					return parcel1.readInt();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final int getAdCount2() throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					// Code 10 reaches a separate method from code 9, even though both return an
					// int read the same way.
					remote.transact(10, parcel, parcel1, 0);
					parcel1.readException();
					return parcel1.readInt();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final String getAdImage() throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					remote.transact(11, parcel, parcel1, 0);
					parcel1.readException();
					return parcel1.readString();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void setAdUrl(String url) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					parcel.writeString(url);
					remote.transact(12, parcel, parcel1, 0);
					parcel1.readException();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void setAdPosition(String position) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					parcel.writeString(position);
					remote.transact(13, parcel, parcel1, 0);
					parcel1.readException();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final String getAdLink() throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					remote.transact(14, parcel, parcel1, 0);
					parcel1.readException();
					return parcel1.readString();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void setAdName(String adname) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					parcel.writeString(adname);
					remote.transact(15, parcel, parcel1, 0);
					parcel1.readException();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final String getAdTag() throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					remote.transact(16, parcel, parcel1, 0);
					parcel1.readException();
					return parcel1.readString();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void setAdImage(String adImage) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					parcel.writeString(adImage);
					remote.transact(17, parcel, parcel1, 0);
					parcel1.readException();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final String getAdTitle() throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					remote.transact(18, parcel, parcel1, 0);
					parcel1.readException();
					return parcel1.readString();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final String getAdCode() throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					remote.transact(19, parcel, parcel1, 0);
					parcel1.readException();
					return parcel1.readString();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void setAdLink(String link) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					parcel.writeString(link);
					remote.transact(20, parcel, parcel1, 0);
					parcel1.readException();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final String getAdState() throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					remote.transact(21, parcel, parcel1, 0);
					parcel1.readException();
					return parcel1.readString();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void setAdTag(String adTag) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					parcel.writeString(adTag);
					remote.transact(22, parcel, parcel1, 0);
					parcel1.readException();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final String getAdExtra() throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					remote.transact(23, parcel, parcel1, 0);
					parcel1.readException();
					return parcel1.readString();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void setAdTitle(String adtitle) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					parcel.writeString(adtitle);
					remote.transact(24, parcel, parcel1, 0);
					parcel1.readException();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void release() throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					remote.transact(25, parcel, parcel1, 0);
					parcel1.readException();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void playAd(String version, String url, String slotID, String messageStr, String msgType, String extra, ResultCallback resultCallback) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					parcel.writeString(version);
					parcel.writeString(url);
					parcel.writeString(slotID);
					parcel.writeString(messageStr);
					parcel.writeString(msgType);
					parcel.writeString(extra);
					// A null callback is sent as a null binder. A non-null one is sent as its own
					// binder, so the serving side can call back into this process.
					IBinder ibinder = null;
					if(resultCallback != null){
						ibinder = resultCallback.asBinder();
					}
					// Written last, after the six strings. Case 26 in onTransact reads the six
					// strings first and then readStrongBinder, so moving this line would shift
					// every field.
					parcel.writeStrongBinder(ibinder);
					remote.transact(26, parcel, parcel1, 0);
					parcel1.readException();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void requestAdWithMap(String s, String s1, String s2, Map map, ResultCallback resultCallback) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					parcel.writeString(s);
					parcel.writeString(s1);
					parcel.writeString(s2);
					// The map is flattened with writeMap, and case 27 rebuilds it with
					// readHashMap. Its keys and values must be types that Parcel can write, or
					// writeMap throws.
					parcel.writeMap(map);
					IBinder ibinder = null;
					if(resultCallback != null){
						ibinder = resultCallback.asBinder();
					}
					parcel.writeStrongBinder(ibinder);
					remote.transact(27, parcel, parcel1, 0);
					parcel1.readException();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void registerCallback(String s, ResultCallback resultCallback) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					parcel.writeString(s);
					IBinder ibinder = null;
					if(resultCallback != null){
						ibinder = resultCallback.asBinder();
					}
					parcel.writeStrongBinder(ibinder);
					// Code 28 sends one string and the callback's binder, and nothing is read back
					// apart from the exception status.
					remote.transact(28, parcel, parcel1, 0);
					parcel1.readException();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void loadAd(String s, String s1, String s2, String s3, ResultCallback resultCallback) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					parcel.writeString(s);
					parcel.writeString(s1);
					parcel.writeString(s2);
					parcel.writeString(s3);
					IBinder ibinder = null;
					if(resultCallback != null){
						ibinder = resultCallback.asBinder();
					}
					parcel.writeStrongBinder(ibinder);
					// Four strings then the callback binder, matching the five reads of case 29.
					remote.transact(29, parcel, parcel1, 0);
					parcel1.readException();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void reportEventWithParams(String url, String adSlotId, String type, String messageId, String promotionId, String posId, Map params, ResultCallback resultCallback) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					parcel.writeString(url);
					parcel.writeString(adSlotId);
					parcel.writeString(type);
					parcel.writeString(messageId);
					parcel.writeString(promotionId);
					parcel.writeString(posId);

					// Written between the six strings and the callback, matching the order of the
					// reads in case 30.
					parcel.writeMap(params);

					IBinder ibinder = null;
					if(resultCallback != null){
						ibinder = resultCallback.asBinder();
					}
					parcel.writeStrongBinder(ibinder);
					remote.transact(30, parcel, parcel1, 0);
					parcel1.readException();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void reportEvent(String url, String adSlotId, String adType, String messageId, String promotionId, String posId, String params) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					parcel.writeString(url);
					parcel.writeString(adSlotId);
					parcel.writeString(adType);
					parcel.writeString(messageId);
					parcel.writeString(promotionId);
					parcel.writeString(posId);
					// Unlike reportEventWithParams, the extra parameters travel here as one
					// string, code 31 is used and no callback is sent.
					parcel.writeString(params);
					remote.transact(31, parcel, parcel1, 0);
					parcel1.readException();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final List getAdList(String slotId) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					parcel.writeString(slotId);
					remote.transact(32, parcel, parcel1, 0);
					parcel1.readException();
					// Rebuilt from the list that case 32 wrote with writeList. The class loader of
					// Proxy2 resolves any custom element classes, so those classes must be visible
					// to it.
					List list = parcel1.readArrayList(getClass().getClassLoader());
					return list;
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final String queryAd(String currTime, String returnUrl, String domain, String properties, String code, String additionalRequirement) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					// The six strings go in this exact order, and case 33 passes its six reads to
					// queryAd in the same positions.
					parcel.writeString(currTime);
					parcel.writeString(returnUrl);
					parcel.writeString(domain);
					parcel.writeString(properties);
					parcel.writeString(code);
					parcel.writeString(additionalRequirement);
					remote.transact(33, parcel, parcel1, 0);
					parcel1.readException();
					return parcel1.readString();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final String getAdById(String id) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					parcel.writeString(id);
					// Code 34 sends one id and reads back one string, the same shape as queryAd
					// but with a single argument.
					remote.transact(34, parcel, parcel1, 0);
					parcel1.readException();
					return parcel1.readString();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void setAdExtra(String extra) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					parcel.writeString(extra);
					// Code 35 pairs with case 35, which passes the single string on to setAdExtra.
					remote.transact(35, parcel, parcel1, 0);
					parcel1.readException();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final String getAdVersion() throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					remote.transact(36, parcel, parcel1, 0);
					parcel1.readException();
					return parcel1.readString();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final String getAdSource() throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					remote.transact(37, parcel, parcel1, 0);
					parcel1.readException();
					return parcel1.readString();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void removeAd(String adId) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					parcel.writeString(adId);
					// Sends the id with code 38. Nothing comes back except the exception status.
					remote.transact(38, parcel, parcel1, 0);
					parcel1.readException();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final String getAdMessage() throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					remote.transact(39, parcel, parcel1, 0);
					parcel1.readException();
					return parcel1.readString();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			@Override
			public final void setAdToken(String token) throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel1 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken(DESCRIPTOR);
					parcel.writeString(token);
					// Code 40 is the highest code used. A new operation needs the next free code
					// both here and in onTransact.
					remote.transact(40, parcel, parcel1, 0);
					parcel1.readException();
				}finally {
					parcel1.recycle();
					parcel.recycle();
				}
			}

			
		}

		/**
		 * Converts a raw binder into an AdRemote3. A null binder gives null. A binder from this
		 * process gives the stub object itself. A binder from any other process gets wrapped in a
		 * new Proxy2.
		 */
		public static AdRemote3 asInterface(IBinder iBinder) {
			if(iBinder == null){
				return null;
			}
			// Returns the local object only if the binder was registered in this process under
			// DESCRIPTOR. In that case calls go straight to it without any parcels.
			IInterface iinterface = iBinder.queryLocalInterface(DESCRIPTOR);
			if(iinterface != null && (iinterface instanceof AdRemote3)){
				return (AdRemote3)iinterface;
			}
			// Each call that reaches this line creates a new proxy. Two proxies for one binder
			// share the same remote object.
			return new Proxy2(iBinder);
		}

		@Override
		public boolean onTransact(int code, Parcel arg1, Parcel arg2, int arg3) throws RemoteException {
			// Dispatches on the code that Proxy2 passed to transact. arg1 is the request parcel
			// and arg2 is the reply parcel.
			switch(code){
			default:
				// Codes not listed below go to Binder's own handling, and its return value is
				// passed back to the framework.
				return super.onTransact(code, arg1, arg2, arg3);
			
			// Answers the framework's interface query with DESCRIPTOR. It does not call
			// enforceInterface, because that query carries no token.
			case INTERFACE_TRANSACTION:
				arg2.writeString(DESCRIPTOR);
				break;
				
			case 1://setUserId();
				// Reads and checks the token that Proxy2 wrote first. It throws on a mismatch
				// before any argument is read or any method is run.
				arg1.enforceInterface(DESCRIPTOR);
		        setUserId(arg1.readString());
		        // Marks the reply as successful. A proxy's readException then returns normally,
		        // and any result must follow this marker.
		        arg2.writeNoException();
				break;
			
			case 2://getAdInfo();
				arg1.enforceInterface(DESCRIPTOR);
		        String adInfo = getAdInfo();
		        arg2.writeNoException();
		        // Written after the marker, which is the order in which Proxy2.getAdInfo reads the
		        // reply.
		        arg2.writeString(adInfo);
				break;

			case 3://setAdSlotId();
				arg1.enforceInterface(DESCRIPTOR);
		        setAdSlotId(arg1.readString());
		        arg2.writeNoException();
				break;
				
			case 4://getAdSlotId();
				arg1.enforceInterface(DESCRIPTOR);
		        String adSlotId = getAdSlotId();
		        arg2.writeNoException();
		        arg2.writeString(adSlotId);
				break;
				
			case 5://setAdEnabled();
				arg1.enforceInterface(DESCRIPTOR);
		        String s1 = arg1.readString();
		        boolean flag = false;
		        // Any nonzero int counts as true. For example, 1 from the proxy gives true and 0
		        // gives false.
		        if(arg1.readInt() != 0){
		        	flag = true;
		        }
		        setAdEnabled(s1, flag);
		        arg2.writeNoException();
				break;
				
			case 6://getAdType();
				arg1.enforceInterface(DESCRIPTOR);
		        String adType = getAdType();
		        arg2.writeNoException();
		        arg2.writeString(adType);
				break;
				
			case 7://setAdType();
				arg1.enforceInterface(DESCRIPTOR);
		        setAdType(arg1.readString());
		        arg2.writeNoException();
				break;

			case 8://getAdUrl();
				arg1.enforceInterface(DESCRIPTOR);
		        String adUrl = getAdUrl();
		        arg2.writeNoException();
		        arg2.writeString(adUrl);
				break;
				
			case 9://getAdCount();
				arg1.enforceInterface(DESCRIPTOR);
				int adCount = getAdCount();
		        arg2.writeNoException();
		        // Sent as an int that Proxy2.getAdCount reads with readInt.
		        arg2.writeInt(adCount);
				break;

			case 10://getAdCount2();
				arg1.enforceInterface(DESCRIPTOR);
		        int adCount2 = getAdCount2();
		        arg2.writeNoException();
		        arg2.writeInt(adCount2);
				break;
				
			case 11://getAdImage();
				arg1.enforceInterface(DESCRIPTOR);
		        String adImage = getAdImage();
		        arg2.writeNoException();
		        arg2.writeString(adImage);
				break;

			case 12://setAdUrl();
				arg1.enforceInterface(DESCRIPTOR);
		        setAdUrl(arg1.readString());
		        arg2.writeNoException();
				break;

			case 13://setAdPosition();
				arg1.enforceInterface(DESCRIPTOR);
		        setAdPosition(arg1.readString());
		        arg2.writeNoException();
				break;
				
			case 14://getAdLink();
				arg1.enforceInterface(DESCRIPTOR);
		        String adLink = getAdLink();
		        arg2.writeNoException();
		        arg2.writeString(adLink);
				break;
				
			case 15://setAdName();
				arg1.enforceInterface(DESCRIPTOR);
		        setAdName(arg1.readString());
		        arg2.writeNoException();
				break;
				
			case 16://getAdTag();
				arg1.enforceInterface(DESCRIPTOR);
		        String adTag = getAdTag();
		        arg2.writeNoException();
		        arg2.writeString(adTag);
				break;
				
			case 17://setAdImage();
				arg1.enforceInterface(DESCRIPTOR);
		        setAdImage(arg1.readString());
		        arg2.writeNoException();
				break;

			case 18://getAdTitle();
				arg1.enforceInterface(DESCRIPTOR);
		        String adTitle = getAdTitle();
		        arg2.writeNoException();
		        arg2.writeString(adTitle);
				break;
				
			case 19://getAdCode();
				arg1.enforceInterface(DESCRIPTOR);
		        String adCode = getAdCode();
		        arg2.writeNoException();
		        arg2.writeString(adCode);
				break;
				
			case 20://setAdLink();
				arg1.enforceInterface(DESCRIPTOR);
		        setAdLink(arg1.readString());
		        arg2.writeNoException();
				break;
				
			case 21://getAdState();
				arg1.enforceInterface(DESCRIPTOR);
		        String adState = getAdState();
		        arg2.writeNoException();
		        arg2.writeString(adState);
				break;
				
			case 22://setAdTag();
				arg1.enforceInterface(DESCRIPTOR);
		        setAdTag(arg1.readString());
		        arg2.writeNoException();
				break;
				
			case 23://getAdExtra();
				arg1.enforceInterface(DESCRIPTOR);
		        String adExtra = getAdExtra();
		        arg2.writeNoException();
		        arg2.writeString(adExtra);
				break;

			case 24://setAdTitle();
				arg1.enforceInterface(DESCRIPTOR);
		        setAdTitle(arg1.readString());
		        arg2.writeNoException();
				break;

			case 25://release();
				arg1.enforceInterface(DESCRIPTOR);
		        // Runs the subclass's release with no arguments. The reply then holds only the
		        // success marker.
		        release();
		        arg2.writeNoException();
				break;

			case 26://playAd();
				arg1.enforceInterface(DESCRIPTOR);
		        // Java evaluates the arguments from left to right, so the six readString calls
		        // consume the strings in the order Proxy2.playAd wrote them, and the binder is
		        // read last.
		        playAd(arg1.readString(), 
		        		arg1.readString(), 
		        		arg1.readString(), 
		        		arg1.readString(), 
		        		arg1.readString(), 
		        		arg1.readString(), 
		        		ResultCallback.ResultCallbackStub.asInterface(arg1.readStrongBinder()));
		        arg2.writeNoException();
				break;
				
			case 27://requestAdWithMap();
				arg1.enforceInterface(DESCRIPTOR);
		        // readHashMap uses the stub's class loader to rebuild the map that writeMap
		        // flattened. Any custom value classes must therefore be visible to it.
		        requestAdWithMap(arg1.readString(), 
		        		arg1.readString(), 
		        		arg1.readString(), 
		        		arg1.readHashMap(getClass().getClassLoader()), 
		        		ResultCallback.ResultCallbackStub.asInterface(arg1.readStrongBinder()));
		        arg2.writeNoException();
				break;
				
			case 28://registerCallback();
				arg1.enforceInterface(DESCRIPTOR);
		        // The callback binder is turned back into a ResultCallback through its own stub's
		        // asInterface, just as in the other callback cases.
		        registerCallback(arg1.readString(), 
		        		ResultCallback.ResultCallbackStub.asInterface(arg1.readStrongBinder()));
		        arg2.writeNoException();
				break;
				
			case 29://loadAd();
				arg1.enforceInterface(DESCRIPTOR);
		        loadAd(arg1.readString(), 
		        		arg1.readString(), 
		        		arg1.readString(), 
		        		arg1.readString(), 
		        		ResultCallback.ResultCallbackStub.asInterface(arg1.readStrongBinder()));
		        arg2.writeNoException();
				break;
				
			case 30://reportEventWithParams();
				arg1.enforceInterface(DESCRIPTOR);
		        // Six strings, then the map, then the callback binder, which is the exact order
		        // Proxy2.reportEventWithParams writes them.
		        reportEventWithParams(arg1.readString(), 
		        		arg1.readString(), 
		        		arg1.readString(), 
		        		arg1.readString(), 
		        		arg1.readString(), 
		        		arg1.readString(), 
		        		arg1.readHashMap(getClass().getClassLoader()),
		        		ResultCallback.ResultCallbackStub.asInterface(arg1.readStrongBinder()));
		        arg2.writeNoException();
				break;
				
			case 31://reportEvent();
				arg1.enforceInterface(DESCRIPTOR);
		        // Seven string reads, matching Proxy2.reportEvent. The last one is its params
		        // string, not a map.
		        reportEvent(arg1.readString(), 
		        		arg1.readString(), 
		        		arg1.readString(),
		        		arg1.readString(),
		        		arg1.readString(),
		        		arg1.readString(),
		        		arg1.readString());
		        arg2.writeNoException();
				break;

			case 32://getAdList();
				arg1.enforceInterface(DESCRIPTOR);
				List adList = getAdList(arg1.readString());
		        arg2.writeNoException();
		        // Written with writeList, and Proxy2.getAdList reads it back with readArrayList.
		        arg2.writeList(adList);
				break;
				
			case 33://queryAd();
				arg1.enforceInterface(DESCRIPTOR);
				// The six reads fill queryAd's parameters by position, and the returned string is
				// written after the success marker.
				String adString = queryAd(arg1.readString(), 
		        		arg1.readString(), 
		        		arg1.readString(), 
		        		arg1.readString(), 
		        		arg1.readString(), 
		        		arg1.readString());
		        arg2.writeNoException();
		        arg2.writeString(adString);
				break;
				
			case 34://getAdById();
				arg1.enforceInterface(DESCRIPTOR);
				String adById = getAdById(arg1.readString());
		        arg2.writeNoException();
		        arg2.writeString(adById);
				break;
				
			case 35://setAdExtra();
				arg1.enforceInterface(DESCRIPTOR);
		        setAdExtra(arg1.readString());
		        arg2.writeNoException();
				break;
			
			case 36://getAdVersion();
				arg1.enforceInterface(DESCRIPTOR);
				String adVersion = getAdVersion();
		        arg2.writeNoException();
		        arg2.writeString(adVersion);
				break;

			case 37://getAdSource();
				arg1.enforceInterface(DESCRIPTOR);
				String adSource = getAdSource();
		        arg2.writeNoException();
		        arg2.writeString(adSource);
				break;
				
			case 38://removeAd();
				arg1.enforceInterface(DESCRIPTOR);
				removeAd(arg1.readString());
		        arg2.writeNoException();
				break;

			case 39://getAdMessage();
				arg1.enforceInterface(DESCRIPTOR);
				String adMessage = getAdMessage();
		        arg2.writeNoException();
		        arg2.writeString(adMessage);
				break;
				
			case 40://setAdToken();
				arg1.enforceInterface(DESCRIPTOR);
				// The last listed case. Any code above 40, other than the framework's own codes,
				// falls to the default branch.
				setAdToken(arg1.readString());
		        arg2.writeNoException();
				break;
			}
			// Reached after every handled case, including the interface query, and tells the
			// framework the transaction was consumed.
			return true;
		}

	}

	/**
	 * The setters below take their value from the matching case in onTransact when called
	 * remotely. Getters return values that the stub writes into the reply.
	 */
	public abstract void setUserId(String s) throws RemoteException;

	public abstract String getAdInfo() throws RemoteException;

	public abstract void setAdSlotId(String s) throws RemoteException;

	public abstract String getAdSlotId() throws RemoteException;

	/**
	 * When this call crosses processes, the boolean arrives as an int converted in case 5.
	 */
	public abstract void setAdEnabled(String s, boolean b) throws RemoteException;

	public abstract String getAdType() throws RemoteException;

	public abstract void setAdType(String s) throws RemoteException;

	public abstract String getAdUrl() throws RemoteException;
	public abstract int getAdCount() throws RemoteException;
	public abstract int getAdCount2() throws RemoteException;
	public abstract String getAdImage() throws RemoteException;
	public abstract void setAdUrl(String s) throws RemoteException;
	public abstract void setAdPosition(String s) throws RemoteException;
	public abstract String getAdLink() throws RemoteException;
	public abstract void setAdName(String s) throws RemoteException;
	public abstract String getAdTag() throws RemoteException;
	public abstract void setAdImage(String s) throws RemoteException;
	public abstract String getAdTitle() throws RemoteException;
	public abstract String getAdCode() throws RemoteException;
	public abstract void setAdLink(String s) throws RemoteException;
	public abstract String getAdState() throws RemoteException;
	public abstract void setAdTag(String s) throws RemoteException;
	public abstract String getAdExtra() throws RemoteException;
	public abstract void setAdTitle(String s) throws RemoteException;
	public abstract void release() throws RemoteException;
	/**
	 * The seven parameters arrive in the order the proxy wrote them. The callback may be whatever
	 * the stub's asInterface builds from a null binder when the caller passed null.
	 */
	public abstract void playAd(String str, String url, String slotId, String extra, String extra2, String extra3, ResultCallback resultcallback) throws RemoteException;
	public abstract void requestAdWithMap(String s, String url, String extra, Map map, ResultCallback resultcallback) throws RemoteException;
	public abstract void registerCallback(String s, ResultCallback resultcallback) throws RemoteException;
	public abstract void loadAd(String s, String url, String extra, String extra2, ResultCallback resultcallback) throws RemoteException;
	/**
	 * The map arrives as the HashMap built in case 30, so a caller's map type is not preserved
	 * across processes.
	 */
	public abstract void reportEventWithParams(String s, String url, String extra, String extra2, String extra3, String extra4, Map map,
			ResultCallback resultcallback) throws RemoteException;
	public abstract void reportEvent(String str, String url, String slotId, String extra, String extra2, String extra3, String extra4)
			throws RemoteException;
	/**
	 * The returned list must hold only values that Parcel.writeList can write, or case 32 fails
	 * while writing the reply.
	 */
	public abstract List getAdList(String slotId) throws RemoteException;
	public abstract String queryAd(String s, String url, String slotId, String extra, String extra2, String extra3) throws RemoteException;

	public abstract String getAdById(String s)throws RemoteException;
	public abstract void setAdExtra(String s) throws RemoteException;

	public abstract String getAdVersion()throws RemoteException;
	public abstract String getAdSource()throws RemoteException;
	public abstract void removeAd(String s) throws RemoteException;
	public abstract String getAdMessage()throws RemoteException;
	public abstract void setAdToken(String s) throws RemoteException;

    /**
     * The token each request carries and each stub checks, and also the key under which a local
     * stub is looked up. Both sides must use the same string, or every call is rejected in
     * enforceInterface.
     */
    static final String DESCRIPTOR = "com.renrofen.plugin.publib.AdRemote";

}
