/*
 * Defines a Binder call contract for setting and querying a group of boolean switches, reporting
 * events made of a flag and three strings, setting a flag-plus-int level, and flushing, so that
 * one process can drive an implementation living in another. Callers get an instance through
 * Stub.asInterface, which returns either a matching in-process object or a Proxy around the remote
 * binder. Each Proxy method writes the interface token and its arguments into a Parcel, sends it
 * under a fixed transaction code, then reads back any exception and result. Stub.onTransact on the
 * receiving side checks the token, reads the arguments in the same order, calls the matching
 * abstract method and writes the reply, so codes, argument order and the descriptor string form a
 * wire format both sides must share.
 */
package com.renrofen.plugin.ad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface YsLogRemote2 extends IInterface
{
	void setEnable(boolean enabled) throws RemoteException;
	
	void setDebug(boolean enabled) throws RemoteException;
	
	/**
	 * The three strings cross the process boundary in the order first, second, third; a null
	 * string is carried by Parcel as null and arrives as null.
	 */
	void reportEvent(boolean flag, String first, String second, String third)
			throws RemoteException;
	
	void setConsole(boolean enabled) throws RemoteException;
	
	void setTestMode(boolean enabled) throws RemoteException;
	
	void setDebug2(boolean enabled) throws RemoteException;
	
	void setTrace(boolean enabled) throws RemoteException;
	
	void setEncrypt(boolean enabled) throws RemoteException;
	
	void setCache(boolean enabled) throws RemoteException;
	
	void setRealtime(boolean enabled) throws RemoteException;
	
	void setFlags(boolean firstFlag, boolean secondFlag) throws RemoteException;
	
	/**
	 * The level is passed through unchanged by both Proxy and Stub, with no range check on either
	 * side.
	 */
	void setLevel(boolean enabled, int level) throws RemoteException;
	
	boolean isActive()
			throws RemoteException;
	
	boolean isDebug()
			throws RemoteException;
	
	boolean isConsole()
			throws RemoteException;
	
	boolean isUpload()
			throws RemoteException;
	
	void flush()
			throws RemoteException;
	
	boolean isFeatureEnabled(String feature)
			throws RemoteException;
	
	/**
	 * Receiving half of the contract: a concrete subclass supplies the methods, and Binder hands
	 * each incoming transaction to onTransact.
	 */
	abstract class Stub
			extends Binder
			implements YsLogRemote2
	{
		/**
		 * Lets a caller work with any IBinder for this contract without knowing whether the object
		 * is local or in another process.
		 */
		public static YsLogRemote2 asInterface(IBinder binder)
		{
			// A null binder yields null rather than a Proxy, so callers must check the result
			// before use.
			if (binder == null) {
				return null;
			}
			// Asks the binder for a local object registered under the descriptor; this string must
			// match the token written by every Proxy method and checked in onTransact.
			IInterface localInterface = binder.queryLocalInterface("com.renrofen.plugin.publib.YsLogRemote");
			// Returning the local object directly skips Parcel marshalling entirely, so calls run
			// in the caller's own thread.
			if ((localInterface != null) && ((localInterface instanceof YsLogRemote2))) {
				return (YsLogRemote2)localInterface;
			}
			// Any other binder, including one from another process, is wrapped so each call
			// becomes a transact with the matching code.
			return new Proxy(binder);
		}
		
		/**
		 * Dispatches by transaction code, and for every handled code reads arguments in exactly
		 * the order the matching Proxy method wrote them; changing either side alone misreads the
		 * Parcel.
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException
		{
			switch (code)
			{
				// Binder's interface-descriptor query (IBinder.INTERFACE_TRANSACTION): answers
				// with the descriptor string and has no token to enforce.
				case 1598968902:
					reply.writeString("com.renrofen.plugin.publib.YsLogRemote");
					return true;
				case 1:
					// enforceInterface throws SecurityException when the caller's token differs
					// from this descriptor, so a call meant for another contract is rejected
					// before any argument is read.
					data.enforceInterface("com.renrofen.plugin.publib.YsLogRemote");
					boolean enable;
					// Booleans travel as ints; any nonzero value counts as true, matching the 1 or
					// 0 each Proxy writes.
					if (data.readInt() != 0) {
						enable = true;
					} else {
						enable = false;
					}
					setEnable(enable);
					reply.writeNoException();
					return true;
				case 2:
					data.enforceInterface("com.renrofen.plugin.publib.YsLogRemote");
					boolean debug;
					if (data.readInt() != 0) {
						debug = true;
					} else {
						debug = false;
					}
					setDebug(debug);
					reply.writeNoException();
					return true;
				case 3:
					data.enforceInterface("com.renrofen.plugin.publib.YsLogRemote");
					boolean eventFlag;
					if (data.readInt() != 0) {
						eventFlag = true;
					} else {
						eventFlag = false;
					}
					// Java evaluates arguments left to right, so the three readString calls
					// consume the strings in the order the Proxy wrote them.
					reportEvent(eventFlag, data.readString(), data.readString(), data.readString());
					reply.writeNoException();
					return true;
				case 4:
					data.enforceInterface("com.renrofen.plugin.publib.YsLogRemote");
					boolean console;
					if (data.readInt() != 0) {
						console = true;
					} else {
						console = false;
					}
					setConsole(console);
					reply.writeNoException();
					return true;
				case 5:
					data.enforceInterface("com.renrofen.plugin.publib.YsLogRemote");
					boolean testMode;
					if (data.readInt() != 0) {
						testMode = true;
					} else {
						testMode = false;
					}
					setTestMode(testMode);
					reply.writeNoException();
					return true;
				case 6:
					data.enforceInterface("com.renrofen.plugin.publib.YsLogRemote");
					boolean debug2;
					if (data.readInt() != 0) {
						debug2 = true;
					} else {
						debug2 = false;
					}
					setDebug2(debug2);
					reply.writeNoException();
					return true;
				case 7:
					data.enforceInterface("com.renrofen.plugin.publib.YsLogRemote");
					boolean trace;
					if (data.readInt() != 0) {
						trace = true;
					} else {
						trace = false;
					}
					setTrace(trace);
					reply.writeNoException();
					return true;
				case 8:
					data.enforceInterface("com.renrofen.plugin.publib.YsLogRemote");
					boolean encrypt;
					if (data.readInt() != 0) {
						encrypt = true;
					} else {
						encrypt = false;
					}
					setEncrypt(encrypt);
					reply.writeNoException();
					return true;
				case 9:
					data.enforceInterface("com.renrofen.plugin.publib.YsLogRemote");
					boolean cache;
					if (data.readInt() != 0) {
						cache = true;
					} else {
						cache = false;
					}
					setCache(cache);
					reply.writeNoException();
					return true;
				case 10:
					data.enforceInterface("com.renrofen.plugin.publib.YsLogRemote");
					boolean realtime;
					if (data.readInt() != 0) {
						realtime = true;
					} else {
						realtime = false;
					}
					setRealtime(realtime);
					reply.writeNoException();
					return true;
				case 11:
					data.enforceInterface("com.renrofen.plugin.publib.YsLogRemote");
					boolean firstFlag;
					// Two flags are read in order; for example setFlags(true, false) arrives as
					// ints 1 then 0, giving firstFlag true and secondFlag false.
					if (data.readInt() != 0) {
						firstFlag = true;
					} else {
						firstFlag = false;
					}
					boolean secondFlag;
					if (data.readInt() != 0) {
						secondFlag = true;
					} else {
						secondFlag = false;
					}
					setFlags(firstFlag, secondFlag);
					reply.writeNoException();
					return true;
				case 12:
					data.enforceInterface("com.renrofen.plugin.publib.YsLogRemote");
					boolean levelFlag;
					if (data.readInt() != 0) {
						levelFlag = true;
					} else {
						levelFlag = false;
					}
					// The level int is read only after the flag int, mirroring setLevel in the
					// Proxy.
					setLevel(levelFlag, data.readInt());
					reply.writeNoException();
					return true;
				case 13:
					data.enforceInterface("com.renrofen.plugin.publib.YsLogRemote");
					// Query codes write the no-exception marker first and then the result as 1 or
					// 0, the order in which Proxy calls readException and then readInt.
					boolean active = isActive();
					reply.writeNoException();
					reply.writeInt(active ? 1 : 0);
					return true;
				case 14:
					data.enforceInterface("com.renrofen.plugin.publib.YsLogRemote");
					boolean debugResult = isDebug();
					reply.writeNoException();
					reply.writeInt(debugResult ? 1 : 0);
					return true;
				case 15:
					data.enforceInterface("com.renrofen.plugin.publib.YsLogRemote");
					boolean consoleResult = isConsole();
					reply.writeNoException();
					reply.writeInt(consoleResult ? 1 : 0);
					return true;
				case 16:
					data.enforceInterface("com.renrofen.plugin.publib.YsLogRemote");
					boolean upload = isUpload();
					reply.writeNoException();
					reply.writeInt(upload ? 1 : 0);
					return true;
				case 17:
					data.enforceInterface("com.renrofen.plugin.publib.YsLogRemote");
					// flush carries no arguments beyond the token and returns only the
					// no-exception marker.
					flush();
					reply.writeNoException();
					return true;
				case 18:
					data.enforceInterface("com.renrofen.plugin.publib.YsLogRemote");
					boolean featureEnabled = isFeatureEnabled(data.readString());
					reply.writeNoException();
					reply.writeInt(featureEnabled ? 1 : 0);
					return true;
			}
			// Codes outside 1 to 18 and the descriptor query go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
		
		/**
		 * Client half: turns each method call into a synchronous transaction against the wrapped
		 * binder and decodes the reply.
		 */
		private static final class Proxy
				implements YsLogRemote2
		{
			/**
			 * The binder every call is sent to; set once in the constructor and also returned by
			 * asBinder.
			 */
			private IBinder remote;
			
			Proxy(IBinder remote)
			{
				this.remote = remote;
			}
			
			@Override
			public final IBinder asBinder()
			{
				return this.remote;
			}
			
			@Override
			public final void setEnable(boolean enabled)
					throws RemoteException
			{
				// Local constants for the boolean encoding; the Stub treats any nonzero int as
				// true.
				int off = 0;
				int on = 1;
				// Both Parcels come from Android's pool and are returned in the finally block
				// whether the call succeeds or throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.renrofen.plugin.publib.YsLogRemote");
					if (enabled) {
						data.writeInt(on);
					} else {
						data.writeInt(off);
					}
					// Flag 0 makes a two-way call that blocks until the remote side has filled the
					// reply, which readException depends on.
					this.remote.transact(1, data, reply, 0);
					// Rethrows any exception the remote side wrote into the reply, so remote
					// failures surface here as exceptions instead of being silently dropped.
					reply.readException();
					return;
				}
				finally
				{
					// Recycling in finally returns the Parcels to the pool even when transact or
					// readException throws.
					reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			public final void setDebug(boolean enabled)
					throws RemoteException
			{
				int off = 0;
				int on = 1;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.renrofen.plugin.publib.YsLogRemote");
					if (enabled) {
						data.writeInt(on);
					} else {
						data.writeInt(off);
					}
					this.remote.transact(2, data, reply, 0);
					reply.readException();
					return;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			public final void reportEvent(boolean flag, String first, String second, String third)
					throws RemoteException
			{
				int off = 0;
				int on = 1;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.renrofen.plugin.publib.YsLogRemote");
					if (flag) {
						data.writeInt(on);
					} else {
						data.writeInt(off);
					}
					// String order here must match the three readString calls in case 3 of
					// onTransact.
					data.writeString(first);
					data.writeString(second);
					data.writeString(third);
					this.remote.transact(3, data, reply, 0);
					reply.readException();
					return;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			public final void setConsole(boolean enabled)
					throws RemoteException
			{
				int off = 0;
				int on = 1;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.renrofen.plugin.publib.YsLogRemote");
					if (enabled) {
						data.writeInt(on);
					} else {
						data.writeInt(off);
					}
					this.remote.transact(4, data, reply, 0);
					reply.readException();
					return;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			public final void setTestMode(boolean enabled)
					throws RemoteException
			{
				int off = 0;
				int on = 1;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.renrofen.plugin.publib.YsLogRemote");
					if (enabled) {
						data.writeInt(on);
					} else {
						data.writeInt(off);
					}
					this.remote.transact(5, data, reply, 0);
					reply.readException();
					return;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			public final void setDebug2(boolean enabled)
					throws RemoteException
			{
				int off = 0;
				int on = 1;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.renrofen.plugin.publib.YsLogRemote");
					if (enabled) {
						data.writeInt(on);
					} else {
						data.writeInt(off);
					}
					this.remote.transact(6, data, reply, 0);
					reply.readException();
					return;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			public final void setTrace(boolean enabled)
					throws RemoteException
			{
				int off = 0;
				int on = 1;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.renrofen.plugin.publib.YsLogRemote");
					if (enabled) {
						data.writeInt(on);
					} else {
						data.writeInt(off);
					}
					this.remote.transact(7, data, reply, 0);
					reply.readException();
					return;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			public final void setEncrypt(boolean enabled)
					throws RemoteException
			{
				int off = 0;
				int on = 1;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.renrofen.plugin.publib.YsLogRemote");
					if (enabled) {
						data.writeInt(on);
					} else {
						data.writeInt(off);
					}
					this.remote.transact(8, data, reply, 0);
					reply.readException();
					return;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			public final void setCache(boolean enabled)
					throws RemoteException
			{
				int off = 0;
				int on = 1;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.renrofen.plugin.publib.YsLogRemote");
					if (enabled) {
						data.writeInt(on);
					} else {
						data.writeInt(off);
					}
					this.remote.transact(9, data, reply, 0);
					reply.readException();
					return;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			public final void setRealtime(boolean enabled)
					throws RemoteException
			{
				int off = 0;
				int on = 1;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.renrofen.plugin.publib.YsLogRemote");
					if (enabled) {
						data.writeInt(on);
					} else {
						data.writeInt(off);
					}
					this.remote.transact(10, data, reply, 0);
					reply.readException();
					return;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			public final void setFlags(boolean firstFlag, boolean secondFlag)
					throws RemoteException
			{
				int off = 0;
				int on = 1;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.renrofen.plugin.publib.YsLogRemote");
					// Same 1 or 0 encoding as the second flag, written inline; setFlags(false,
					// true) sends token, 0, 1.
					data.writeInt(firstFlag ? 1 : off);
					if (secondFlag) {
						data.writeInt(on);
					} else {
						data.writeInt(off);
					}
					this.remote.transact(11, data, reply, 0);
					reply.readException();
					return;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			public final void setLevel(boolean enabled, int level)
					throws RemoteException
			{
				int off = 0;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.renrofen.plugin.publib.YsLogRemote");
					// For example setLevel(true, 3) writes token, 1, 3; case 12 reads the 1 as
					// true and then 3 as the level.
					data.writeInt(enabled ? 1 : off);
					data.writeInt(level);
					this.remote.transact(12, data, reply, 0);
					reply.readException();
					return;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			public final boolean isActive()
					throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					// Query calls send only the interface token; the answer comes back in the
					// reply.
					data.writeInterfaceToken("com.renrofen.plugin.publib.YsLogRemote");
					this.remote.transact(13, data, reply, 0);
					reply.readException();
					// The remote side writes 1 or 0 after the no-exception marker; any nonzero int
					// is read as true.
					return reply.readInt() != 0;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			public final boolean isDebug()
					throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.renrofen.plugin.publib.YsLogRemote");
					this.remote.transact(14, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			public final boolean isConsole()
					throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.renrofen.plugin.publib.YsLogRemote");
					this.remote.transact(15, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			public final boolean isUpload()
					throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.renrofen.plugin.publib.YsLogRemote");
					this.remote.transact(16, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			public final void flush()
					throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.renrofen.plugin.publib.YsLogRemote");
					// flush returns nothing, but still waits for the reply so remote exceptions
					// are rethrown by readException.
					this.remote.transact(17, data, reply, 0);
					reply.readException();
					return;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			public final boolean isFeatureEnabled(String feature)
					throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.renrofen.plugin.publib.YsLogRemote");
					// The feature name follows the token and is read by the single readString in
					// case 18.
					data.writeString(feature);
					this.remote.transact(18, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
