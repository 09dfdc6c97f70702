/*
 * Holds recent log lines under a total character budget. add pushes new lines at the front and
 * pollLine takes from the back, so the oldest lines are dropped first and come out first.
 * totalLength always equals the summed length of the stored lines.
 */
package com.tencent.ktsdk.common.log.upload.cache;

import java.util.LinkedList;

/**
 * desc: LogQueue<br/>
 * 日志队列, 用于保存最近的 logcat 日志.
 */

public class LogQueue {

    /**
     * Measured in String.length() characters, not bytes; it is public and non-final, so it can be
     * changed at runtime.
     */
    public static int DEFAULT_CAPACITY = 500 * 1024;//500KB
    private final LinkedList<String> lines = new LinkedList<>();
    private int maxLength;
    private int totalLength = 0;

    public LogQueue() {
        this(DEFAULT_CAPACITY);
    }

    /**
     * 构造
     */
    public LogQueue(int capacity) {
        // Zero or negative capacities fall back to DEFAULT_CAPACITY.
        maxLength = (capacity > 0) ? capacity : DEFAULT_CAPACITY;
    }

    /**
     * 推入一行日志
     *
     * @param line 日志
     * @return 当前日志
     */
    public String add(String line) {

        // A line longer than the whole budget can never fit, so it is rejected with null instead
        // of emptying the queue.
        if (line == null || line.length() > maxLength) {
            return null;
        }
        totalLength += line.length();
        // Evicts the oldest lines until the new line fits. With capacity 10 holding "abcd" then
        // "efgh" (8 chars), adding "xyz" makes 11, polls "abcd" to reach 7, and then stores "xyz".
        while (totalLength > maxLength && !lines.isEmpty()) {
            pollLine();
        }
        lines.addFirst(line);
        return line;
    }

    /**
     * 获取一行日志
     *
     * @return 日志, 为空时返回 null
     */
    public String pollLine() {
        if (lines.isEmpty()) {
            return null;
        } else {
            String result = lines.removeLast();
            totalLength -= result.length();
            return result;
        }
    }

    /**
     * 获取总的日志数量
     *
     * @return 队列中日志的数量
     */
    public int getCount() {
        return lines.size();
    }

    /**
     * 获取队列总的长度
     *
     * @return 队列总的长度
     */
    public int getLength() {
        return totalLength;
    }
}
