/*
 * Plain data holder with three public, mutable string fields and no behaviour.
 */
package com.garrora.ai21.bean;

public class LiveUrls {
    public String url;
    public String source;
    public String liveId;
}
