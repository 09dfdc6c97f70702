/*
 * Keeps, per action string, an ordered list of EventListener instances and calls each one when
 * that action is notified. Registration creates the map and lists on demand, and unregistering
 * removes an action once its list is empty. All three methods lock on the same instance, so a
 * notification never runs alongside a change.
 */
package com.tencent.ktsdk.common.broadcast;

import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 广播观察者，管理事件订阅和通知，供内部使用。
 */
class BroadcastObservable {

    private static final String TAG = "BroadcastObservable";

    //观察者容器
    private Map<String , List<EventListener>> observers;

    /**
     * 注册观察者
     * @param action 观察的事件
     * @param observer 观察者实例
     */
    public synchronized void registerObserver(String action , EventListener observer) {
        if(TextUtils.isEmpty(action) || observer == null) {
            return;
        }

        if(observers == null) {
            observers = new HashMap<>(16);
        }

        List<EventListener> list = observers.get(action);
        // A new list is put into the map only after an observer has been added to it.
        if(list == null) {
            list = new ArrayList<>();
        }

        //如果已经有这个实例就返回
        if(list.contains(observer)) {
            CommonLog.info(TAG, "registerObserver observer already exist");
            return;
        }

        //observer未注册，则注册
        list.add(observer);
        observers.put(action , list);
    }

    /**
     * 反注册
     * @param action 观察的事件
     * @param observer  观察者实例
     */
    public synchronized void unregisterObserver(String action , EventListener observer) {
        if(TextUtils.isEmpty(action) || observer == null) {
            return;
        }

        if(observers == null) {
            return;
        }

        List<EventListener> value = observers.get(action);
        if(value != null && value.contains(observer)) {
            value.remove(observer);
            // Dropping the empty list lets notifyObserver stop at its null check for that action.
            if(value.size() <= 0) {
                observers.remove(action);
            }
        }
    }


    /**
     * 通知观察者事件改变
     * @param action    被关注的事件对象
     * @param info  事件信息
     */
    public synchronized void notifyObserver(String action , Object info) {
        CommonLog.info(TAG, "notifyObserver action: " + action + ", info: " + info);
        if(observers == null || observers.isEmpty()) {
            return;
        }

        List<EventListener> list = observers.get(action);
        if(list == null || list.isEmpty()) {
            return;
        }

        Iterator<EventListener> iterator = list.iterator();
        EventListener tmp;

        // Listeners run in registration order on the caller's thread while the lock is held, so a
        // slow onEvent delays other registrations and notifications.
        while(iterator.hasNext()) {
            tmp = iterator.next();
            tmp.onEvent(action, info);
        }
    }
}
