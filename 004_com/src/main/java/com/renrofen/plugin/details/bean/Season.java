package com.renrofen.plugin.details.bean;

import androidx.annotation.Keep;

import com.renrofen.cms.bean.TencentSeason;

import java.util.List;

/**
 * The search answer listing a Tencent series' seasons (searchType 4): its data is the season list.
 */
@Keep
public class Season {
    public List<TencentSeason> data;
}
