/*
 * Holds one global, mutable static counter that starts at zero.
 */
package com.tencent.ktsdk.common.config;

public class ConfigCounter {
    public static int count = 0;
}
