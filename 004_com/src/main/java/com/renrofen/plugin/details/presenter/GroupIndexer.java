/*
 * Builds a lookup of display groups keyed by config type, assigning each stored group a 1-based
 * position in input order. setGroups clears the map, reserves one slot per distinct type other
 * than 4 and 6 (type 1 always counted), and lets types 4 and 6 share what is left of MAX_GROUPS.
 * Repeated 4 and 6 groups are stored under counter-suffixed keys. The getters then read groups,
 * positions and 4/6 counts from that map, and empty input falls back to initDefaultGroups.
 */
package com.renrofen.plugin.details.presenter;

import android.text.TextUtils;

import com.renrofen.cms.bean.Group;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 分组生成索引工具类
 *
 */
public class GroupIndexer {
    /**
     * 类型为8的分组名称
     */
    public String specialName = "";

    /**
     * Total slot budget; types other than 4 and 6 take their share first, and groups of types 4
     * and 6 fill whatever remains.
     */
    public static final int MAX_GROUPS = 6;

    /**
     * Keys are the config type, or for types 4 and 6 the type followed by a 0-based counter such
     * as "40" or "61".
     */
    private Map<String, Group> groupMap = new HashMap<>();

    public GroupIndexer() {
    }

    /**
     * Number of type-4 groups stored by the last non-empty setGroups; the valid getTypeFourGroup
     * arguments are 0 to this minus 1.
     */
    private int typeFourCount = 0;
    private int typeSixCount = 0;

    /**
     * Adds a type-1 placeholder only when no "1" key exists, placing it after the stored groups:
     * with five groups stored it gets index 6.
     */
    public void ensureDefaultGroup() {
        int size = groupMap.size();
        Group g1 = groupMap.get("1");
        if (g1 == null) {
            g1 = new Group("", "", "", "1");
            g1.setIndex(size + 1);
            groupMap.put("1", g1);
        }
    }


    /**
     * 解析index字符串，仅接受1、3、4、5，否则返回默认值
     */
    public int parseIndex(String index, int defaultvalue) {
        try {
            if (!TextUtils.isEmpty(index)) {
                int config = Integer.parseInt(index);
                // Accepts 1, 3, 4 and 5 only; "2", "0", "7" or "abc" all return defaultvalue, with
                // parse failures caught here.
                if (config >= 1 && config <= 5 && config != 2) {
                    return config;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultvalue;
    }

    public String nameOrDefault(Group group, String defaultvalue) {
        if (group == null
                || TextUtils.isEmpty(group.getName())) {
            return defaultvalue;
        }

        return group.getName();
    }

    public Group getGroup(String configType) {
        return groupMap.get(configType);
    }

    public int getGroupIndex(String configType) {
        Group group = getGroup(configType);
        if (group != null) {
            Integer index = group.getIndex();
            // Returns 0 both when the type has no group and when its group has no index set.
            return index == null ? 0 : index;
        }

        return 0;
    }

    public Group getTypeSixGroup(int index) {
        // index is the 0-based counter used when the key was built, not the group's display
        // position.
        return groupMap.get("6" + index);
    }

    public int getTypeSixCount() {
        return typeSixCount;
    }

    public Group getTypeFourGroup(int index) {
        return groupMap.get("4" + index);
    }

    public int getTypeFourCount() {
        return typeFourCount;
    }

    /**
     * description: 初始化默认的分组
     */
    public void initDefaultGroups() {
        // Only fills an empty map, so a map that already holds groups is left unchanged.
        if (groupMap.size() > 0) {
            return;
        }

        Group g1 = new Group("", "", "", "1");
        g1.setIndex(1);
        groupMap.put("1", g1);

        Group g2 = new Group("", "", "3", "2");
        g2.setIndex(2);
        groupMap.put("2", g2);

        Group g3 = new Group("", "", "3", "3");
        g3.setIndex(3);
        groupMap.put("3", g3);

        Group g4 = new Group("", "", "4", "4");
        g4.setIndex(4);
        groupMap.put("4", g4);

        Group g5 = new Group("", "", "4", "5");
        g5.setIndex(5);
        groupMap.put("5", g5);

    }

    /**
     * description: 设置分组信息
     * 4、6类型的分组合计不超过其他类型占用后剩余的位置
     */
    public void setGroups(List<Group> groups) {
        // Cleared first so groups from an earlier call never mix with the new list.
        groupMap.clear();
        if (groups == null || groups.size() == 0) {
            initDefaultGroups();
            return;
        }

        // 统计除4、6以外的分组类型，类型1始终计入
        List<String> groupTypes = new ArrayList<>();
        groupTypes.add("1");

        for (int j = 0; j < groups.size(); j++) {
            Group group = groups.get(j);
            if (group == null
                    || TextUtils.equals(group.getConfigType(), "4")
                    || TextUtils.equals(group.getConfigType(), "6")) {
                continue;
            }

            if (TextUtils.isEmpty(group.getConfigType())) {
                continue;
            }

            if ("8".equals(group.getConfigType())) {
                // If several type-8 groups are present, the last one's name is kept.
                specialName = group.getName();
            }

            if (!groupTypes.contains(group.getConfigType())) {
                groupTypes.add(group.getConfigType());
            }
        }

        // Example: input types 3, 4, 4, 6, 4 give groupTypes {1, 3}, so 6 - 2 = 4 slots for types
        // 4 and 6; with more than six distinct other types the result is negative and no 4 or 6
        // group is stored.
        int maxTypeSixFour = MAX_GROUPS - groupTypes.size();

        typeFourCount = 0;
        typeSixCount = 0;

        // Incremented only for groups that are actually stored, so positions stay contiguous even
        // when groups are skipped.
        int count = 1;

        for (int i = 0; i < groups.size(); i++) {
            Group group = groups.get(i);
            if (group == null) {
                continue;
            }

            String key;

            if (TextUtils.equals(group.getConfigType(), "4")) {
                //超过上限则不存储
                //读序有影响
                if (typeFourCount + typeSixCount >= maxTypeSixFour) {
                    // Input order decides which 4/6 groups survive: once the shared cap is
                    // reached, every later 4 or 6 is dropped.
                    continue;
                }

                key = group.getConfigType() + (typeFourCount++);
            } else if (TextUtils.equals(group.getConfigType(), "6")) {
                //超过上限则不存储
                if (typeFourCount + typeSixCount >= maxTypeSixFour) {
                    continue;
                }

                key = group.getConfigType() + (typeSixCount++);
            } else {
                key = group.getConfigType();
            }

            if (groupMap.containsKey(key)) {
                // A repeated non-4/6 type keeps the first occurrence and does not use up a
                // position.
                continue;
            }

            group.setIndex(count++);
            groupMap.put(key, group);
        }

        // Continuing the example, "3", "40", "41", "60" and "42" get indexes 1 to 5, and the
        // missing type 1 is then added with index 6.
        ensureDefaultGroup();
    }
}
