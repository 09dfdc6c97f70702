package tv.pelbevex.icntvplayersdk;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The int constants reuse the same values across groups, so an int identifies an event only
 * together with the callback that delivered it.
 */
public interface NewTVPlayerInterface {
    // video data service type
    int VIDEO_DATA_SERVICE_TYPE_PELBEVEX = 0;
    int VIDEO_DATA_SERVICE_TYPE_LETV = 1;

    // on buffer start and end
    String ON_BUFFER_START_TYPE_VIDEO = "VideoStartBuffer";// 内容开始缓冲回调
    String ON_BUFFER_START_TYPE_AD = "ADStartBuffer";// AD开始缓冲回调
    String ON_BUFFER_START_TYPE_701_STATUS = "701";// 701
    String ON_BUFFER_END_TYPE_ONSEEKCOMPLETE = "onSeekComplete";// seek完成
    String ON_BUFFER_END_TYPE_AD_ONPREPARED = "ad_onPrepared";// AD回调
    String ON_BUFFER_END_TYPE_702_STATUS = "702";// 702

    int CHECK_QUERY_RETURN_FALSE = 123456;

    // on ad and video timeout
    int AD_TIMEOUT_TYPE = 0;
    /**
     * 0 and 1 here are the same values as PRE_AD_TYPE and CONTENT_TYPE.
     */
    int VIDEO_TIMEOUT_TYPE = 1;

    // on completion
    int PRE_AD_TYPE = 0; // 前贴片结束
    int CONTENT_TYPE = 1; // 正片结束
    int POST_AD_TYPE = 2; // 后贴片结束
    int MID_AD_TYPE = 3; // 中贴片结束


    /**
     * @param adOrVideo 广告or内容
     */
    void onTimeout(int adOrVideo);

    /**
     * @param definitions Map<清晰度, 视频链接>
     */
    void onPrepared(LinkedHashMap<String, String> definitions);

    /**
     * 开始缓冲
     *
     * @param type <ul>
     *             <li>{@link #ON_BUFFER_START_TYPE_VIDEO}</li>
     *             <li>{@link #ON_BUFFER_START_TYPE_AD}</li>
     *             <li>{@link #ON_BUFFER_START_TYPE_701_STATUS}</li>
     *             </ul>
     */
    void onBufferStart(String type);

    /**
     * 开始缓冲
     */
    default void onBufferStart(int contentType) {
    }

    /**
     * @param type <ul>
     *             <li>{@link #ON_BUFFER_END_TYPE_ONSEEKCOMPLETE}</li>
     *             <li>{@link #ON_BUFFER_END_TYPE_AD_ONPREPARED}</li>
     *             <li>{@link #ON_BUFFER_END_TYPE_702_STATUS}</li>
     *             </ul>
     */
    void onBufferEnd(String type);

    /**
     * @param adOrVideo 广告or内容
     */
    void onJumpToDetail(int adOrVideo, List<String> definitions, String jumpUrl, String url);

    /**
     * 可搜索的位置
     *
     * @param seekableDurationMS ms
     */
    default void onSeekableDurationUpdated(long seekableDurationMS) {
    }

    /**
     * NewTVConcatPlayer forwards the second argument unchanged as its errorCode.
     */
    void onError(int errorType, int i0MediaErrorType, String msg);

    /**
     * ad start playing
     */
    default void onAdStartPlaying() {
    }

    /**
     * when ad or video completion!
     */
    void onCompletion(int contentType);

    /**
     * 获取当前bandWidth
     */
    void onBandWidthUpdate(List<Integer> tests);

}
