package com.renrofen.cms.bean;

/**
 * A content that a live or play item can carry as its info (LiveInfo.getInfo()).
 */
public interface BaseDataContent {

    String getBaseId();
}
