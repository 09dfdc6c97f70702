/*
 * Base type for handlers, each of which receives a single config value string.
 */
package com.tencent.ktsdk.common.config.item;

/**
 * 配置项处理抽象类
 */

public abstract class ConfigItemHandler {
    public abstract void handle(String value);
}
