/*
 * Keeps four process-wide lists of AdModel entries, one each for start, end, pause and position
 * ads, which callers fill with the add methods and read back by index. Each getter returns null
 * for an empty list and clamps an index past the end to the last entry, so callers can step
 * through a list without checking its size. Nothing is synchronized, and the lists stay filled
 * until clearAll empties them.
 */
package com.melsanix.common.player.control;

import com.melsanix.common.player.model.AdModel;

import java.util.ArrayList;
import java.util.List;

public class AdInfoHandler {

    /**
     * Static, so every caller in the process shares the same lists; entries keep insertion order
     * and duplicates are kept.
     */
    private static List<AdModel> startAd = new ArrayList<>();
    private static List<AdModel> endAd = new ArrayList<>();
    private static List<AdModel> pauseAd = new ArrayList<>();
    private static List<AdModel> postionAd = new ArrayList<>();

    public static void addEndAd(AdModel addModel) {
        endAd.add(addModel);

    }

    public static void addPauseAd(AdModel addModel) {
        pauseAd.add(addModel);

    }

    public static void addPostionAd(AdModel addModel) {
        postionAd.add(addModel);
    }

    public static void addStartAd(AdModel addModel) {
        startAd.add(addModel);
    }


    /**
     * 清空所有广告缓存
     */
    public static void clearAll() {
        // All four lists are emptied together, so isHaveAd returns false afterwards.
        startAd.clear();
        endAd.clear();
        pauseAd.clear();
        postionAd.clear();
    }

    /**
     * Index must be non-negative; with three end ads, index 1 gives the second and index 7 gives
     * the third. The other three getters follow the same rule.
     */
    public static AdModel getEndAd(int index) {
        if (endAd.isEmpty()) return null;
        if (index < endAd.size()) {
            return endAd.get(index);
        } else {
            return endAd.get(endAd.size() - 1);
        }
    }

    public static int getEndAdSize() {
        return endAd.size();
    }


    public static AdModel getPauseAd(int index) {
        if (pauseAd.isEmpty()) return null;
        if (index < pauseAd.size()) {
            return pauseAd.get(index);
        } else {
            return pauseAd.get(pauseAd.size() - 1);
        }
    }

    public static int getPauseAdSize() {
        return pauseAd.size();
    }

    public static AdModel getPostionAd(int index) {
        if (postionAd.isEmpty()) return null;
        if (index < postionAd.size()) {
            return postionAd.get(index);
        } else {
            return postionAd.get(postionAd.size() - 1);
        }
    }

    public static int getPostionAdSize() {
        return postionAd.size();
    }

    public static AdModel getStartAd(int index) {
        if (startAd.isEmpty()) return null;
        if (index < startAd.size()) {
            return startAd.get(index);
        } else {
            return startAd.get(startAd.size() - 1);
        }
    }

    public static int getStartSize() {
        return startAd.size();
    }

    public static boolean isHaveAd() {
        return (startAd.size() > 0 || pauseAd.size() > 0 || endAd.size() > 0 || postionAd.size() > 0);
    }

    public static boolean isHaveEndAd() {
        return (endAd.size() > 0);
    }

    public static boolean isHavePauseAd() {
        return (pauseAd.size() > 0);
    }

    public static boolean isHavePositionAd() {
        return (postionAd.size() > 0);
    }

    public static boolean isHaveStartAd() {
        return (startAd.size() > 0);
    }


}
