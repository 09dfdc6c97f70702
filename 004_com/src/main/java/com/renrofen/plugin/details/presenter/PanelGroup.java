/*
 * Turns a server list of detail-page groups into a lookup by key, giving each kept group a 1-based
 * index in list order. Other groups are keyed by config type, while type 4 groups become
 * recommendation slots keyed 40, 41 and so on, capped so everything fits MAX_NUM.
 */
package com.renrofen.plugin.details.presenter;

import android.text.TextUtils;

import com.renrofen.cms.bean.Group;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PanelGroup {
    public static final int MAX_NUM = 6;
    private Map<String, Group> groupMap = new HashMap<>();
    private int recommendedLocationNum = 0;//相关推荐指定位置数量

    public void setGroup(List<Group> group) {
        groupMap.clear();
        if (group == null || group.size() == 0) {
            initDefaultGroupMap();
            return;
        }
        // Group 1 is counted even when absent, to size the room left for recommendations.
        List<String> nameMap = new ArrayList<>();
        nameMap.add("1");
        for (int i = 0; i < group.size(); i++) {
            Group group1 = group.get(i);
            if (group1 != null &&
                    !TextUtils.equals(group1.getConfigType(),"4") &&
                    !TextUtils.isEmpty(group1.getConfigType()) &&
                    !nameMap.contains(group1.getConfigType())) {
                nameMap.add(group1.getConfigType());
            }
        }
        // E.g. types 2,3,4,4,4,4 give names 1,2,3, so 6-3=3 slots: three type 4 groups become
        // 40,41,42 and the fourth is skipped.
        int recommendedNum = MAX_NUM - nameMap.size();
        recommendedLocationNum = 0;
        int index = 1;
        for (int i = 0; i < group.size(); i++) {
            Group group1 = group.get(i);
            if (group1 != null) {
                String name;
                if (TextUtils.equals(group1.getConfigType(), "4")) {
                    if (recommendedLocationNum >= recommendedNum){
                        continue;
                    }
                    name = group1.getConfigType() + recommendedLocationNum++;
                } else {
                    name = group1.getConfigType();
                }
                // A repeated type keeps its first group; skipped groups consume no index.
                if (!groupMap.containsKey(name)) {
                    group1.setIndex(index++);
                    groupMap.put(name, group1);
                }
            }
        }
        inspectGroupMap();
    }

    /**
     * Adds a placeholder group 1 after every kept group, e.g. index 4 when three were kept.
     */
    private void inspectGroupMap() {
        int index = groupMap.size();
        if (groupMap.get("1") == null) {
            Group group = new Group("", "", "", "1");
            group.setIndex(++index);
            groupMap.put("1", group);
        }
    }

    /**
     * Runs only on an empty map and creates no 40-style keys, so getRecommendedLocationByIndex
     * finds nothing here.
     */
    public void initDefaultGroupMap() {
        if (groupMap.size() > 0){
            return;
        }
        Group group = new Group("", "", "", "1");
        group.setIndex(1);
        groupMap.put("1", group);
        Group group2 = new Group("", "", "3", "2");
        group2.setIndex(2);
        groupMap.put("2", group2);
        Group group3 = new Group("", "", "3", "3");
        group3.setIndex(3);
        groupMap.put("3", group3);
        Group group4 = new Group("", "", "4", "4");
        group4.setIndex(4);
        groupMap.put("4", group4);
        Group group5 = new Group("", "", "4", "5");
        group5.setIndex(5);
        groupMap.put("5", group5);
    }

    public Group get(String key) {
        return groupMap.get(key);
    }

    public String chooseTitle(Group group, String defaultTitle) {
        if (group != null && !TextUtils.isEmpty(group.getName())) {
            return group.getName();
        }
        return defaultTitle;
    }

    /**
     * Kept groups start at 1, so 0 marks a missing key.
     */
    public int getIndex(String key) {
        Group group = get(key);
        if (group != null) {
            return group.getIndex();
        }
        return 0;
    }

    /**
     * Accepts 1, 3, 4 or 5; empty, 2, out-of-range or unparsable text falls back to defaultStyle.
     */
    public int chooseStyle(String style, int defaultStyle) {
        try {
            if (TextUtils.isEmpty(style)) {
                return defaultStyle;
            }
            int s = Integer.parseInt(style);
            if (s >= 1 && s <= 5 && s != 2) {//目前没有style2
                return s;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultStyle;
    }

    public int getRecommendedLocationNum(){
        return recommendedLocationNum;
    }

    /**
     * index runs from 0 to getRecommendedLocationNum minus one, matching the keys built in
     * setGroup.
     */
    public Group getRecommendedLocationByIndex(int index){
        return groupMap.get("4" + index);
    }
}
