/*
 * Declares the callbacks an implementing view provides so other code can push race content, title
 * and team text, score, play times, live and suggestion data, list selection, purchase state,
 * hints and full-screen requests into it. The interface holds no state or logic of its own.
 */
package com.renrofen.plugin.details.view;

import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.RaceSubContent;
import com.renrofen.cms.bean.SubContent;

import java.util.List;

public interface RaceView {
    /**
     * Nothing here defines the legal values of index or playType, so their range is whatever
     * caller and implementation agree on.
     */
    void playRace(RaceContent content, int index, int playType);

    void setBackground(RaceContent bean);

    void setTitleAndGameTime(String title, String gameTime);

    void setTeam1Info(String team1NamePic, String team1Name);

    void setTeam2Info(String team2NamePic, String team2Name);

    void setSingleInfo(String name, String logo);

    void setScore(String value);

    void setPlayTime(String startTime, String endTime);

    void setLiveInfo(LiveInfo liveInfo);

    void setSuggestData(List<SubContent> data);

    void setRaceSubList(List<RaceSubContent> data);

    void setCurrentSelectEposide(int index);

    void showCorner();

    void showPurchase();

    void hiddenPurchase();

    void setPlayerHint(String msg);

    void enterFullScreen();

    void requestFullScreenButtonFocus();

    void onAdDataResult(List<Page> pageList);
}
