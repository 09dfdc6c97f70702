/*
 * Fans each logging event out to every registered ILogger, and is itself an ILogger so callers
 * hold one object. Callers get the single instance through get(), add implementations with
 * registerLogger, then call any event method. Each event method walks the shared loggerHashMap and
 * calls the same-named method on every entry, passing the caller's properties object unchanged.
 * Registration keys come from the class name or, for ISubLogger implementations, from getType, so
 * one logger per key survives. The map is created by the first registration, and events sent
 * before that are dropped.
 */
package com.renrofen.logger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Description: 将日志分发给所有已注册的日志实现
 */

public class LoggerManager implements ILogger {

    /**
     * Holds the single instance. It is volatile so that a thread which sees it non-null in get()
     * also sees the fully constructed object, which double-checked locking needs.
     */
    private static volatile LoggerManager loggerManager;
    /**
     * Registered loggers by key, at most one per key. It stays null until the first registerLogger
     * call, which is why every event method checks it for null.
     */
    private HashMap<String, ILogger> loggerHashMap;

    /**
     * Private so that get() is the only way to obtain an instance.
     */
    private LoggerManager() {

    }

    /**
     * The first check skips locking once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static LoggerManager get() {
        if (loggerManager == null) {
            synchronized (LoggerManager.class) {
                if (loggerManager == null) {
                    loggerManager = new LoggerManager();

                }
            }
        }
        return loggerManager;
    }

    /**
     * The logger must not be null, since its class is read below. Neither this method nor the
     * event methods lock the map, so register from the thread that dispatches events, or before
     * other threads use the manager.
     */
    public void registerLogger(ILogger logger) {
        if (loggerHashMap == null) {
            loggerHashMap = new HashMap<>();
        }
        // Example: two instances of the same class both get that class's name as key, so the
        // second registration replaces the first and the map keeps one.
        String key = logger.getClass().getName();
        // An ISubLogger chooses its own key, so two such loggers returning the same type replace
        // each other even if their classes differ.
        if (logger instanceof ISubLogger) {
            key = ((ISubLogger) logger).getType();
        }
        // put replaces any earlier logger under this key, and the replaced one gets no further
        // events.
        loggerHashMap.put(key, logger);
    }

    /**
     * 来源日志
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void appOrigin(JSONObject properties) {
        // Before any registration the map is null and the event is silently dropped; an empty map
        // gives the same result.
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            // Iteration follows HashMap order, not registration order, so no logger may rely on
            // running before another.
            for (ILogger logger : loggerHashMap.values()) {
                logger.appOrigin(properties);
            }
        }
    }

    /**
     * 应用退出的日志
     */
    @Override
    public void appQuit(JSONObject properties) {
        // Every logger receives the very same properties object. Keys that one logger adds, for
        // example through BaseLogger.addProperty, are visible to the loggers called after it.
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.appQuit(properties);
            }
        }
    }

    /**
     * 心跳日志
     */
    @Override
    public void playHeartBeat(JSONObject properties) {
        // An exception thrown by one logger leaves this loop, so loggers not yet reached miss the
        // event and the caller sees the exception.
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.playHeartBeat(properties);
            }
        }
    }

    /**
     * upgradeStart  升级开始
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void upgradeStart(JSONObject properties) {
        // A null properties is passed on as is. A logger using BaseLogger.checkParamIsNull creates
        // its own empty object, which the other loggers never see.
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.upgradeStart(properties);
            }
        }
    }

    /**
     * upgrade 升级完成日志
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void upgrade(JSONObject properties) {
        // Returns nothing, so the caller cannot learn whether any logger was registered or
        // succeeded.
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.upgrade(properties);
            }
        }
    }

    /**
     * searchResult 搜索结果页
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void searchResult(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                // Calling registerLogger from inside a logger's callback changes the map during
                // this loop, which makes the HashMap iterator throw
                // ConcurrentModificationException.
                logger.searchResult(properties);
            }
        }
    }

    /**
     * /searchResult_click 搜索结果页点击
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void searchResultClick(JSONObject properties) {
        // No per-event filtering happens here: each registered logger receives every event, and a
        // logger with nothing to do for it must handle that itself.
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.searchResultClick(properties);
            }
        }
    }

    /**
     * favorite收藏操作
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void favorite(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.favorite(properties);
            }
        }
    }

    /**
     * filter 筛选操作
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void filter(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.filter(properties);
            }
        }
    }

    /**
     * filterResult 筛选结果
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void filterResult(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.filterResult(properties);
            }
        }
    }

    /**
     * 拖动播放
     */
    @Override
    public void playTure(JSONObject properties) {
        // Forwarded on its own: the manager does not also call play or any related method, so each
        // playback event reaches loggers only when the caller sends it.
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.playTure(properties);
            }
        }
    }


    /**
     * play 播放
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void play(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.play(properties);
            }
        }
    }

    /**
     * 暂停后播放
     */
    @Override
    public void playContinue(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.playContinue(properties);
            }
        }
    }

    /**
     * pause 暂停状态
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void pause(JSONObject properties) {
        // The field is read again on every call, so a registration made on the same thread between
        // two events takes effect from the next event.
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.pause(properties);
            }
        }
    }

    /**
     * stop 停止播放
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void stop(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.stop(properties);
            }
        }
    }

    /**
     * fastForWard 快进状态
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void fastForWard(JSONObject properties) {
        // This is the same loop as in the other event methods, so a change to how events are
        // dispatched has to be repeated in each of them.
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.fastForWard(properties);
            }
        }
    }

    /**
     * rewind 快退状态
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void rewind(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.rewind(properties);
            }
        }
    }

    /**
     * MineClick  我的点击
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void mineClick(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.mineClick(properties);
            }
        }
    }

    /**
     * buttonClick  按钮点击
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void buttonClick(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.buttonClick(properties);
            }
        }
    }

    /**
     * contentClick  推荐位内容点击记录
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void contentClick(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.contentClick(properties);
            }
        }
    }

    /**
     * pageView  返回banner 推荐位首次打开
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void pageView(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.pageView(properties);
            }
        }
    }

    /**
     * detailPageView  详情页浏览
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void detailPageView(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.detailPageView(properties);
            }
        }
    }

    /**
     * buyButtonClick  购买按钮点击
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void buyButtonClick(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.buyButtonClick(properties);
            }
        }
    }

    /**
     * mySubscription  订阅详情
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void mySubscription(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.mySubscription(properties);
            }
        }
    }

    /**
     * myCollection  收藏详情
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void myCollection(JSONObject properties) {
        // Because the singleton is never reset, loggers registered here outlive whatever code
        // registered them.
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.myCollection(properties);
            }
        }
    }

    /**
     * myFollowing  我的关注
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void myFollowing(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.myFollowing(properties);
            }
        }
    }

    /**
     * deleteRecord  删除播放历史
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void deleteRecord(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.deleteRecord(properties);
            }
        }
    }

    /**
     * storeypageView  楼层
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void storeypageView(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.storeypageView(properties);
            }
        }
    }

    /**
     * myHistory  播放历史
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void myHistoryClick(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.myHistoryClick(properties);
            }
        }
    }

    /**
     * epgList  电视台节目表
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void epgList(JSONObject properties) {
        // The manager itself adds no properties; unlike BaseLogger subclasses, it never touches
        // the object it forwards.
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.epgList(properties);
            }
        }
    }

    /**
     * epgListClick  电视台节目表点击
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void epgListClick(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.epgListClick(properties);
            }
        }
    }

    /**
     * 活动页打开
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void entryactivities(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.entryactivities(properties);
            }
        }
    }

    /**
     * activitylogin  活动页中点击登陆
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void activitylogin(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.activitylogin(properties);
            }
        }
    }

    /**
     * activitybuyClick  活动页中点击购买
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void activitybuyClick(JSONObject properties) {
        // Each logger runs on the caller's thread and before this method returns, so slow loggers
        // delay the caller.
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.activitybuyClick(properties);
            }
        }
    }

    /**
     * itemShow  json推荐上报及曝光上报
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void itemShow(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.itemShow(properties);
            }
        }
    }

    /**
     * itemClick  json推荐上报点击上报
     *
     * @param properties 埋点需上传的属性
     */
    @Override
    public void itemClick(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                // Registered loggers are never removed: once added, a logger receives every later
                // event, including this one, for the life of the manager.
                logger.itemClick(properties);
            }
        }
    }
}
