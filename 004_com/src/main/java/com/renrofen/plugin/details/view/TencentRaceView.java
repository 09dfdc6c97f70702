package com.renrofen.plugin.details.view;

import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.MatchBean;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.TencentContent;

import java.util.List;

/**
 * The Tencent race page as its presenter (DetailPresenter) sees it: the match head, the episode
 * columns and the player.
 */
public interface TencentRaceView {
    void setTitleAndGameTime(String title, String gameTime);

    void setScore(String score);

    void showPurchase();

    void hiddenPurchase();

    void setMatchContent(MatchBean.TxMatchContent matchContent);

    void setMatchStatus(String matchStatus);

    void setSuggestContent(MatchBean.TxMatchContent matchContent, String pageId);

    void setTeam1Info(String imgUrl, String name);

    void setTeam2Info(String imgUrl, String name);

    void setSingleInfo(String homeInfo, String guestInfo);

    void showCorner(MatchBean.TxMatchContent data);

    void stopPlayback();

    void restorePlayback();

    void enterFullScreen();

    int getCurrentPosition();

    void playContent(TencentContent content, int episodeIndex, int clarity);

    void playLive(LiveInfo liveInfo);

    void selectEpisode(int position, int definePosition);

    void bindEpisodeListeners();

    void setContentPage(Integer index, Page page);

    void selectCurrentEpisode(int selectNum);

    void selectItemData(int colIndex, Object obj, int itemIndex, Object currentObj, boolean clear);

    void setData(int index, Object data);

    void setAdData(List<Page> pageList);

    void onLifeError(String errCode, String errMsg);

    void setSelectShow(int show);

    void setSelectTitle(Integer type, String name);

    void requestFullScreenFocus();

    void setPlayerHint(String hint);
}
