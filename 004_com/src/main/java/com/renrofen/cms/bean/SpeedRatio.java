/*
 * Pairs a numeric speed value with its label; the no-argument constructor leaves 0 and null.
 */
package com.renrofen.cms.bean;

/**
 * 倍速配置参数
 *
 */
public class SpeedRatio {
    /**
     * 具体值
     */
    public float speedRatio;
    /**
     * 播放器上显示的名称
     */
    public String name;

    public SpeedRatio() {

    }

    public SpeedRatio(float speedRatio, String name) {
        this.speedRatio = speedRatio;
        this.name = name;
    }
}
