/*
 * Holds a category, a version string and a Config for one configuration response.
 */
package com.tencent.ktsdk.common.push.wss.response;

import androidx.annotation.Keep;

import com.tencent.ktsdk.common.push.wss.entity.Config;

@Keep
public class ConfigsRes {
    public String category;
    public String version;
    public Config config;
}
