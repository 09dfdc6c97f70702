package com.tencent.ktsdk.query;

import android.content.Context;

import com.LanmeVan.LanmeVan;
import com.tencent.ktsdk.common.activity.VidelPlayableRequest;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdk_interface.QueryInfoInterface;

import java.util.HashMap;

/**
 * Implements QueryInfoInterface by passing each call straight on to VidelPlayableRequest or
 * LanmeVan. This class holds no state of its own.
 */
public class QueryInfoMng implements QueryInfoInterface {

    @Override
    public void QueryPlayableInfo(Context context_, String vid_, int cid_,
                                  int cfrom_, HashMap<String, String> extraData,
                                  OnQueryInfoListener observer) {
        VidelPlayableRequest.QueryPlayableInfo(context_,vid_,cid_,cfrom_,extraData,observer);
    }

    public void QueryCidVipInfo(Context context_, String cid_, int cfrom_, HashMap<String, String> extraData, OnQueryInfoListener observer) {
        VidelPlayableRequest.QueryCidVipInfo(context_,cid_,cfrom_,extraData,observer);
    }

    public void getVirtualTVSKey(Context context_, long uin_, String openid_, String access_token_, TvTencentSdk.OnTVSKeyListener listener) {
        // LanmeVan.reset() always runs before a key request. Keep that order in any new key
        // entry point.
        LanmeVan.reset();
        LanmeVan.getVirtualTVSKey(context_,uin_,openid_,access_token_,listener);
    }

    public void getSKeyAsync(Context context, TvTencentSdk.OnTVSKeyListener listener) {
        LanmeVan.reset();
        LanmeVan.getTVSKey(context,listener);
    }
}
