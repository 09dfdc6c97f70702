/*
 * Holds vid, coverId, title and cInjectId as plain public strings.
 */
package com.renrofen.cms.bean;

public class ShortDetail {
    public String vid;
    public String coverId;
    public String title;
    public String cInjectId;
}
