package com.renrofen.cms.bean;

/**
 * An episode item shown by the style-3 episode selector and its corners (CornerAdapter).
 */
public interface TencentStyle3Target {

    String getTitle();

    String getImageUrl();

    String getCFull();

    String getDrm();

    String getPositiveTrailer();

    String getVipFlag();

    String getTypeName();

    String getColumnId();

    String getCInjectId();

    String getDuration();
}
