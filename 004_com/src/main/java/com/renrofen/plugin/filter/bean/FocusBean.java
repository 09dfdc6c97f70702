package com.renrofen.plugin.filter.bean;

/**
 * The filter screen's launch params ("content_child_uuid"): the first- and second-level category
 * ids to select at the start.
 */
public class FocusBean {
    private String cateLv1;
    private String cateLv2;

    public String getCateLv1() {
        return cateLv1;
    }

    public String getCateLv2() {
        return cateLv2;
    }
}
