/*
 * Contract for a single watermark logo: prepare fetches its image, add and remove toggle its
 * display, and the setters supply layout inputs.
 */
package melsavex;

import android.view.ViewGroup;

/**
 * 动态水印的单个Logo覆盖层
 */
public interface LogoOverlay {

    void addLogo();
    /**
     * 移除logo
     */
    void removeLogo();

    /**
     * 准备logo，对logo图片进行下载
     */
    void prepare() throws IllegalStateException;

    /**
     * 更新视频size
     */
    void updateVideoSize(int videoWidth, int videoHeight);

    void setScaleMode(int scaleType);

    void updateViewSize(int width, int height);

    void setContainer(ViewGroup vg);

}
