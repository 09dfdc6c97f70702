package com.renrofen.plugin.details.presenter;

import com.renrofen.cms.bean.Group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The episode columns of a detail page in their index order, over GroupIndexer: a column is
 * found by its config type ("1" play list, "7" recommended matches, "8" multiple view) or by its
 * position.
 */
public class EpisodeGroupSet extends GroupIndexer {
    private final List<Group> ordered = new ArrayList<>();

    @Override
    public void initDefaultGroups() {
        super.initDefaultGroups();
        collect(null);
    }

    @Override
    public void setGroups(List<Group> groups) {
        super.setGroups(groups);
        collect(groups);
    }

    private void collect(List<Group> groups) {
        ordered.clear();
        List<Group> candidates = new ArrayList<>();
        if (groups != null) {
            candidates.addAll(groups);
        }
        for (String type : new String[]{"1", "2", "3", "5", "7", "8"}) {
            Group group = getGroup(type);
            if (group != null && !candidates.contains(group)) {
                candidates.add(group);
            }
        }
        for (Group group : candidates) {
            if (group != null && isIndexed(group) && !ordered.contains(group)) {
                ordered.add(group);
            }
        }
        Collections.sort(ordered, (a, b) -> Integer.compare(a.getIndex(), b.getIndex()));
    }

    private boolean isIndexed(Group group) {
        if (group.getIndex() == null) {
            return false;
        }
        if (getGroup(group.getConfigType()) == group) {
            return true;
        }
        for (int i = 0; i < getTypeFourCount(); i++) {
            if (getTypeFourGroup(i) == group) {
                return true;
            }
        }
        for (int i = 0; i < getTypeSixCount(); i++) {
            if (getTypeSixGroup(i) == group) {
                return true;
            }
        }
        return false;
    }

    public int indexOfType(String configType) {
        return getGroupIndex(configType);
    }

    public int size() {
        return ordered.size();
    }

    public Group getGroup(int position) {
        return position >= 0 && position < ordered.size() ? ordered.get(position) : null;
    }
}
