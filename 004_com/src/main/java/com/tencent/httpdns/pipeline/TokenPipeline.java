/*
 * HTTPS pipeline that adds token=<token> to each URL and leaves the domain and reply unencoded
 * through BasePipeline's pass-through methods.
 */
package com.tencent.httpdns.pipeline;

/**
 * HTTPS 加密管道
 */
public class TokenPipeline extends BasePipeline {
    private final String token;

    public TokenPipeline(String host, String token) {
        super("https://", host);
        this.token = token;
    }

    @Override
    protected CharSequence queryParams() {
        return buildTokenParams();
    }

    protected String buildTokenParams() {
        return "token=" + token;
    }
}
