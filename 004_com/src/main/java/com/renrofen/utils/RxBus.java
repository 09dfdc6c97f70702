/*
 * Routes events by tag. Each observe call creates a new PublishSubject and appends it to the list
 * kept for that tag, and dispatch pushes an event into every subject in that tag's list.
 * postByClass uses the event's class name string as the tag, so its listeners must observe that
 * string rather than the Class object. Because these are PublishSubjects, observers see only
 * events sent after they subscribe. The static emptiness helpers are standalone null-or-empty
 * checks that dispatch and unregister reuse.
 */
package com.renrofen.utils;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 事件总线
 */

public class RxBus {

    private static RxBus instance;
    public final boolean enabled = false;
    private static final String TAG = "s0";

    private ConcurrentHashMap<Object, List<Subject>> subjectMap;

    public RxBus() {
        subjectMap = new ConcurrentHashMap<>();
    }

    @SuppressWarnings("deprecation")
    private <T> Observable<T> createObservable(@NonNull Object event) {

        // The list is created on the first observe of a tag and removed again by unregister once
        // it is empty, or by clearAll.
        List<Subject> subjectList = subjectMap.get(event);

        if (subjectList == null) {
            subjectList = new ArrayList<>();
            subjectMap.put(event, subjectList);
        }

        PublishSubject<T> subject = PublishSubject.create();

        subjectList.add(subject);

        return subject;
    }

    public static synchronized RxBus getInstance() {
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    /**
     * Null and zero length both count as empty.
     */
    public static boolean isCharSequenceEmpty(CharSequence cs) {
        return cs == null || cs.length() <= 0;
    }

    public static boolean isCollectionEmpty(Collection c) {
        return c == null || c.isEmpty();
    }

    public static boolean isMapEmpty(Map m) {
        return m == null || m.isEmpty();
    }

    public static boolean isIntArrayEmpty(int[] a) {

        return a == null || a.length <= 0;
    }

    /**
     * If the given array `a` is null or the its length is zero, returns true.
     */
    public static boolean isArrayEmpty(Object[] a) {
        return a == null || a.length <= 0;
    }

    public void clearAll() {
        Set<Object> keySet = subjectMap.keySet();
        for (Object key : keySet) {
            List<Subject> subjectList = subjectMap.get(key);
            if (subjectList != null) {
                subjectList.clear();
            }
        }
        subjectMap.clear();
    }

    public boolean hasSubscribers(Object event) {
        // True when a list is stored for the tag; it does not check whether anyone has subscribed
        // to those subjects.
        return subjectMap.size() > 0 && subjectMap.get(event) != null;
    }


    @SuppressWarnings("deprecation")
    public void postByClass(@NonNull Object event) {
        dispatch(event.getClass().getName(), event);
    }

    @SuppressWarnings("deprecation")
    public void dispatch(@NonNull Object eventName, @NonNull Object event) {
        if (subjectMap == null) {
            return;
        }
        List<Subject> subjectList = subjectMap.get(eventName);

        if (!isCollectionEmpty(subjectList)) {

            // Iterates over a copy, so an observer that observes or unregisters the same tag from
            // inside onNext does not change the list being walked.
            for (Subject subject : new ArrayList<>(subjectList)) {
                if (subject != null) {
                    subject.onNext(event);
                }
            }
        }
    }


    public <T> Observable<T> observe(@NonNull Object tag) {
        return createObservable(tag);
    }


    public void unregister(@NonNull Object tag, @NonNull Observable<?> observable) {
        List<Subject> subjectList = subjectMap.get(tag);
        if (subjectList != null) {
            // Removal works because observe returns the subject object itself, so the caller must
            // pass back that same reference.
            subjectList.remove(observable);

            if (isCollectionEmpty(subjectList)) {
                subjectMap.remove(tag);
            }

            if (observable != null) {

                Disposable disposable = observable.subscribe();
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        }
    }


}
