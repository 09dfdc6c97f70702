package com.renrofen;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.renrofen.cms.bean.Content;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.player.player.videoview.VideoPlayerView;

import tv.newtv.plugin.mainpage.R;

/**
 * The player of the special pages' templates, on the app's player view: it keeps the content a
 * page hands it as JSON and plays its programs.
 */
public class TvPlayer extends VideoPlayerView {

    private Content content;
    private String monitorUUID;

    public TvPlayer(ViewGroup parent, Context context) {
        super(parent, context);
    }

    /** The content to play, as the JSON of a Content; JSON that is no content clears it. */
    public void setSeriesInfo(String seriesInfo) {
        try {
            content = GsonUtil.fromjson(seriesInfo, Content.class);
        } catch (RuntimeException e) {
            content = null;
        }
    }

    /** The uuid the page's play is reported under. */
    public void setMonitorUUID(String uuid) {
        monitorUUID = uuid;
    }

    public String getMonitorUUID() {
        return monitorUUID;
    }

    /** Plays the content's program at index (a single program is index 0) from position. */
    public void playSingleOrSeries(int index, int position) {
        if (content == null) {
            showProgramError();
            return;
        }
        playVod(content, index, position);
    }

    /** The program could not be loaded: the player stops and says so. */
    public void showProgramError() {
        stopPlay();
        setHintText(getContext().getString(R.string.special_program_error));
        setHintTextVisible(VISIBLE);
    }

    public void enterFullScreen(Activity activity, boolean isLeanBack) {
        enterFullScreen(activity);
    }
}
