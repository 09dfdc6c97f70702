/*
 * Keeps listeners as weak references in a static lock-free queue, so registered listeners can
 * still be garbage-collected. unregister walks the queue and removes the first entry whose
 * referent is the given object, compared by identity.
 */
package com.tencent.tads.refs;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * @className：com.tencent.tads.refs.ListenerRegistry
 * @description：监听器的注册类，用于管理、维护listener
 */
public class ListenerRegistry {

	public interface Listener {}

	protected static ConcurrentLinkedQueue<WeakReference<Listener>> listeners 	= null;
	protected static ReferenceQueue<Listener> referenceQueue 					= new ReferenceQueue<Listener>();

	static {
		listeners 		= new ConcurrentLinkedQueue<WeakReference<Listener>>();
	}

	/**
	 * 注销
	 */
	public static void unregister(Listener listener) {

		if(listener != null) {

			Iterator<WeakReference<Listener>> iter = listeners.iterator();

			while(iter.hasNext()) {

				WeakReference<Listener> listenerRef = iter.next();
				Listener weakListener = listenerRef.get();

				if (weakListener == listener) {
					// Removal uses the reference object itself. The queue's iterator is weakly
					// consistent, so concurrent changes do not throw here.
					listeners.remove(listenerRef);
					return;
				}
			}
		}
	}
}
