/*
 * Abstract video module contract for entering and leaving full screen, and for playing a URL into
 * a container with event callbacks.
 */
package tv.newtv.weexlibrary.player;

import android.widget.FrameLayout;

// 视频 模块系列接口
public abstract class NewtvVideoInterface {

    public abstract void enterFullScreen();

    public abstract void exitFullScreen();

    public abstract void playVideo(String url, FrameLayout container, iPlayCallBackEvent playCallBackEvent);
}
