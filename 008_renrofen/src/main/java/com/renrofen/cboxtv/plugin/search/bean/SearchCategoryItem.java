package com.renrofen.cboxtv.plugin.search.bean;

/**
 * One category of a keyword's results, as the CMS counts them ({"count":..,"name":..}).
 */
public class SearchCategoryItem {
    public String count;
    public String name;
}
