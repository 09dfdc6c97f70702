/*
 * Declares what a live player implementation offers: program info and page setters,
 * alternate-source and screen listeners, stop, release and destroy, and error reporting.
 * LivePlayerDelegate lets an outside object supply the current index through setOuterDelegate.
 * Both setProgramInfo overloads return a boolean result.
 */
package com.renrofen;

import android.app.Activity;
import android.content.Context;

import com.renrofen.libs.callback.ChangeAlternateListener;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;

public interface ILivePlayer {
    void exitFullScreen(boolean isAnim);
    interface LivePlayerDelegate {
        int getIndex();
    }

    void setPageUUID(String pageUUID);

    void setAppoint(boolean b);

    void dispatchClick(Activity a);

    void setOuterDelegate(LivePlayerDelegate target);

    boolean setProgramInfo(String programInfo);

    boolean setProgramInfo(String name, boolean isBack, boolean newInfo);

    void setAlternateChange(ChangeAlternateListener callback);

    void setUseAlternateUI(boolean b);

    void attachListener(LiveListener listener);

    void attachScreenListener(ScreenListener listener);

    void stop();

    void releaseVideoPlayer();

    void setPlayerCallback(PlayerCallback playerCallback);

    void onError(Context mContext, String errorType, String errorMsg);

    void setStrategy(int defaultStrategy);

    boolean isVideoType();
    void destroy();

    void setShortData(Object shortData,int type);
}
