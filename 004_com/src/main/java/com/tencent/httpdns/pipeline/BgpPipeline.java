/*
 * Adapts HttpDnsBgpService's hooks to the process-wide pipeline from PipelineFactory. The URL
 * comes from that pipeline, and the reply is fetched with a plain GET and then decoded by the same
 * pipeline, so encoding and decoding use matching settings.
 */
package com.tencent.httpdns.pipeline;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpdns.bgp.HttpDnsBgpService;
import com.tencent.httpdns.utils.log.HttpDnsLog;
import com.tencent.ktsdk.common.net.HttpUtils;

/**
 * 通过 {@link PipelineFactory} 选出的管道构建 HTTPDNS 请求 Url 并解析响应
 */
public class BgpPipeline extends HttpDnsBgpService {
    @Override
    public String buildHttpDnsUrl(String domain, boolean ipv6) {
        String url = PipelineFactory.getInstance().buildUrl(domain, ipv6);
        HttpDnsLog.log(Log.INFO, "BgpPipelineService", "getHttpDnsUrl:" + url);
        return url;
    }

    @Override
    public String fetchHttpDnsResponse(String url) {
        String response = HttpUtils.getString(url, null);
        String result = PipelineFactory.getInstance().decodeResponse(response);
        HttpDnsLog.log(Log.INFO, "BgpPipelineService", "getHttpDnsResponse:" + result);
        return result;
    }

    /**
     * Returns true only when the given host equals the pipeline's own host; no encoding happens
     * here.
     */
    @Override
    public boolean encodeHost(String host) {
        return TextUtils.equals(host, PipelineFactory.getInstance().getHost());
    }
}
