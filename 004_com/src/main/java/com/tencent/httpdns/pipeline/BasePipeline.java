package com.tencent.httpdns.pipeline;

import androidx.annotation.NonNull;

/**
 * 基础管道：
 * 构建包含 dn, type 等主要参数的 URL
 */
public abstract class BasePipeline {
    protected final String scheme; // 协议 http:// or https://
    private final String host; // 请求的主机

    BasePipeline(@NonNull String scheme, @NonNull String host) {
        this.scheme = scheme;
        this.host = host;
    }

    /**
     * 获取请求 Url
     *
     * @param domain 待解析的域名
     * @param ipv6   是否请求 ipv6
     * @return 请求 Url
     */
    public final String buildUrl(String domain, boolean ipv6) {
        String type = ipv6 ? "&type=AAAA" : "";
        StringBuilder stringBuilder = new StringBuilder(scheme).append(host).append("/d?");
        stringBuilder.append("dn=").append(encodeHost(domain)).append(type);
        stringBuilder.append("&").append(queryParams());
        stringBuilder.append("&ttl=1");
        stringBuilder.append("&clientip=1");
        return stringBuilder.toString();
    }

    public String getHost() {
        return host;
    }

    // 一些用于添加鉴权信息的参数，默认返回空
    protected CharSequence queryParams() {
        return "";
    }

    /**
     * 加密要请求解析的域名
     *
     * @param host 待解析的域名
     * @return 加密后的域名
     */
    protected String encodeHost(String host) {
        return host;
    }

    /**
     * 解析 DNS 响应内容
     *
     * @param response DNS 响应
     * @return 解密后的 DNS 结果
     */
    public String decodeResponse(String response) {
        return response;
    }
}
