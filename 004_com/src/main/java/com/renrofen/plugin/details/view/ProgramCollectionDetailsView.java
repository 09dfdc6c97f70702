/*
 * Declares what a program collection details screen exposes: a player callback and player view,
 * setters for titles, description and background, left and right lists with their adapter refresh
 * calls, and queries for focus and play position.
 */
package com.renrofen.plugin.details.view;

import com.renrofen.VideoPlayerView;
import com.renrofen.libs.callback.PlayerCallback;

import java.util.List;

public interface ProgramCollectionDetailsView {
    PlayerCallback getPlayerCallback();

    void setLeftSelect(int i);

    void updateBackGround(String url, String l3, String line1, String update);

    void setTitle1(String title);

    void setTitle2(String s);

    void setDescription(String description);

    void setLeftAdapterFocusPosition(int i);

    void setCollectBackground(int length, int sign);

    void setVipFlag(int i);

    /**
     * The lists are untyped, and setRightData and setLeftData are paired with separate notify
     * methods for each side.
     */
    void setRightData(List rightData);

    void setLeftData(List leftData);

    void notifyRightAdapter();

    void notifyLeftAdapter();

    boolean recyclerViewHasFocus();

    int getPlayPositon();

    VideoPlayerView getVideoPlayerView();

    void setPlayContent(Object content);

    void playEnd();
}
