package melsavex;

import android.view.ViewGroup;

import logo.scene.LogoConfig;

/**
 * 动态水印Logo播放接口
 */
public interface LogoPlayback {
    /**
     * 设置配置数据
     */
    void setLogoView(LogoConfig cfg);

    /**
     * 设置播放时间
     */
    void setPosition(long position);

    /**
     * 设置视频尺寸，用于计算水印显示尺寸
     */
    void setVideoSize(int videoWidth, int videoHeight);

    /**
     * 设置播放缩放模式
     */
    void setScaleMode(int scaleType);

    /**
     * 是否出于活跃状态
     */
    boolean isActive();

    /**
     * 启动播放
     */
    void start();

    /**
     * 停止播放
     */
    void stop();

    /**
     * 重置播放器
     */
    void reset();

    /**
     * 公开释放接口
     */
    void release();

    /**
     * 设置容器
     */
    void setContainer(ViewGroup vg);

}
