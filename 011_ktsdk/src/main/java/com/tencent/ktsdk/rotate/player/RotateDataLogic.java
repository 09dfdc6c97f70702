/*
 * Keeps the rotation channel list and the current channel's programme data, fetching both through
 * GlobalManager's app engine and reporting results to registered listeners. init stores the URLs
 * and the starting channel id and asks for the channel list from cache; an empty cache result
 * falls back to a server request. A caller then picks a channel (correctActiveChannelId,
 * switchChannel) and asks for programmes (switchNextVideo). Each response handler replaces
 * channelList or nextVideoData and tells listeners whether this was a first load and whether the
 * md5 changed. Every request carries the tag TAG, so reset can cancel all of them at once before
 * clearing state.
 */
package com.tencent.ktsdk.rotate.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.rotate.util.PlayerUtil;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlivetv.GlobalManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 轮播频道列表与节目数据的请求和管理
 */
public class RotateDataLogic
{
    /**
     * Used both as the log tag and as the request tag that reset passes to cancelAll.
     */
    private static final String TAG = "RotateDataLogic";

    // 上次播放的channel
    private static final String CONFIG_LAST_PLAY_CHANNEL = "RotateDataLogic_last_channel_id";


    private static int instanceCount = 0;

    // 数据加载完成标志
    private static final int MLOAD_STATE_WAIT = 0; // 初始开始
    /**
     * Request methods set TRANSITION, successful responses set FINISH, and failures or empty
     * results set WAIT.
     */
    private static final int MLOAD_STATE_TRANSITION = 1; // 中间状态，请求中
    private static final int MLOAD_STATE_FINISH = 2; // 数据加载完成

    // 服务请求地址
    private String channelsUrl;
    /**
     * switchChannel and switchNextVideo append parameters that begin with "&", so this base URL is
     * expected to carry a query part already.
     */
    private String nextVideoUrl;
    /**
     * Set by init, setActiveChannel and correctActiveChannelId, cleared to "" by reset, and placed
     * into every next-video URL.
     */
    private String activeChannelId;
    private Context context;
    private int loadState = MLOAD_STATE_WAIT;
	private ChannelList channelList;
    private NextVideoData nextVideoData;
    /**
     * Defaults to 0 and is changed only through setActiveChannelIndex; getActiveChannel checks it
     * against the list size before using it.
     */
    private int activeChannelIndex;
    
    public void setActiveChannelIndex(int activeChannelIndex) {
		this.activeChannelIndex = activeChannelIndex;
	}

	/**
	 * Listeners are called in the order they were added; a listener must not add or remove
	 * listeners from inside its callback, because the ArrayList iterator used by the notify
	 * methods would throw ConcurrentModificationException.
	 */
	private List<ChannelsDataListener> channelsListeners = new ArrayList<ChannelsDataListener>();
    private List<NextVideoDataListener> nextVideoListeners = new ArrayList<NextVideoDataListener>();

    public RotateDataLogic()
    {
    }

    /**
     * Drops old data first, so the first channel response is reported as INIT_FIRST. The cache
     * request sets TRANSITION, but the setLoadState call after it puts the state back to WAIT
     * while that request is still pending.
     */
    public void init(Context context, String activeChannelId, String channelsUrl, String nextVideoUrl)
    {
        this.context = context;
        channelList = null;
        nextVideoData = null;
        this.channelsUrl = channelsUrl;
        this.nextVideoUrl = nextVideoUrl;

        this.activeChannelId = activeChannelId;
        TVCommonLog.i(TAG, "init startChannelId = " + this.activeChannelId);
        requestChannelsCache();
        setLoadState(MLOAD_STATE_WAIT);
    }

    /**
     * cancelAll is only attempted when init has supplied a context. Listeners are cleared too, so
     * they must be added again after a later init. Any Throwable is logged and not rethrown.
     */
    public void reset()
    {
        TVCommonLog.i(TAG, "reset");
        try
        {

            if (context != null)
            {  
            	GlobalManager.getInstance().getRequestQueue().cancelAll(TAG);
            }

            activeChannelId = "";
            channelList = null;
            nextVideoData = null;
            context = null;

            if (channelsListeners != null)
            {
                channelsListeners.clear();
            }

            if (nextVideoListeners != null)
            {
                nextVideoListeners.clear();
            }
            channelsUrl = null;
            nextVideoUrl = null;
        }
        catch (Throwable e)
        {
            TVCommonLog.i(TAG, "reset Throwable:" + e.toString());
        }
    }

    /**
     * @param mode channel列表请求方式
     */
    public void requestChannelsData(int mode)
    {
        TVCommonLog.i(TAG, "requestChannelsData mRequestChannelsUrl = " + channelsUrl + "requestMode = " + mode);

        if (!TextUtils.isEmpty(channelsUrl))
        {
            try
            {
                RotateDataChannelsRequest channelsRequest = new RotateDataChannelsRequest(channelsUrl);
                channelsRequest.setRequestMode(mode);
                channelsRequest.setTag(TAG);
                GlobalManager.getInstance().getAppEngine().get(channelsRequest, new ChannelsLoadHandler());
                setLoadState(MLOAD_STATE_TRANSITION);
            }
            catch (Exception e)
            {
                Log.e("RotateDataLogic_Data", "requestChannelsData" + e.getMessage());
                setLoadState(MLOAD_STATE_WAIT);
            }
        }
    }

    /**
     * Always asks the server, and routes the reply to ChannelsResponseHandler. That handler
     * notifies listeners only on new or changed data, always with INIT_AUTO_REFRESH, and stays
     * silent on failure.
     */
    public void requestChannelsAutoRefresh()
    {
        TVCommonLog.i(TAG, "requestChannelsDataAutoRefresh mRequestChannelsUrl = " + channelsUrl + "requestMode = server");

        if (!TextUtils.isEmpty(channelsUrl))
        {
            try
            {
                RotateDataChannelsRequest channelsRequest = new RotateDataChannelsRequest(channelsUrl);
                // 从服务器请求
                channelsRequest.setRequestMode(3);
                channelsRequest.setTag(TAG);
                GlobalManager.getInstance().getAppEngine().get(channelsRequest, new ChannelsResponseHandler());
                setLoadState(MLOAD_STATE_TRANSITION);
            }
            catch (Exception e)
            {
                Log.e("RotateDataLogic_Data", "requestChannelsDataAutoRefresh" + e.getMessage());
                setLoadState(MLOAD_STATE_WAIT);
            }
        }
    }


    /**
     * Mode 3 is the value the request methods in this class use for a server fetch;
     * ChannelsLoadHandler calls this method when the cache returns nothing.
     */
    public void requestChannelsServer()
    {
        TVCommonLog.i(TAG, "requestChannelsData Request.LoadMode.SERVER");
    	requestChannelsData(3);
    }
    
    /**
     * Mode 2 is the value this class logs as a cache load; init calls this method.
     */
    public void requestChannelsCache()
    {
        TVCommonLog.i(TAG, "requestChannelsData Request.LoadMode.CACHE");
        requestChannelsData(2);
    }

    public void requestChannelsAutoRefreshServer()
    {
        TVCommonLog.i(TAG, "requestChannelsAutoRefresh Request.LoadMode.server");
        requestChannelsAutoRefresh();
    }

    
    /**
     * 切换频道
     *
     * @param channel_index 频道列表里的index值
     */
    public void switchChannel(int channel_index) {
        TVCommonLog.i(TAG, "switchChannel channel_index=" + channel_index);
        setActiveChannel(channel_index);

        String requestNextVideoUrl = nextVideoUrl + "&channel_id=" + activeChannelId + "&page_action=0";

        nextVideoData = null;
        requestNextVideoData(requestNextVideoUrl);

        // 状态设置为中间状态
        setLoadState(MLOAD_STATE_TRANSITION);

        saveActiveChannelId();
    }


    /**
     * 切换下一个视频
     */
    public void switchNextVideo()
    {
        TVCommonLog.i(TAG, "switchNextVideo");
        String cid = null;
        int format = 0;
        long playTime = 0;

        if (nextVideoData != null && nextVideoData.getCurrentProgram() != null)
        {
            cid = nextVideoData.getCurrentProgram().getTitle();
            format = nextVideoData.getCurrentProgram().getFormat();
            playTime = nextVideoData.getCurrentProgram().getDuration();
        }

        // Without an active channel nothing is sent. Without a current programme the URL still
        // goes out, and string concatenation writes "id=null&type=0&play_time=0".
        if (!TextUtils.isEmpty(activeChannelId))
        {
            String requestNextVideoUrl = nextVideoUrl + "&channel_id=" + activeChannelId + "&id=" + cid + "&type=" + format
                    + "&play_time=" + playTime;

            requestNextVideoData(requestNextVideoUrl);

            // 状态设置为中间状态
            setLoadState(MLOAD_STATE_TRANSITION);
        }
    }
    /**
     * 是否存在现在播放的频道
     * @return 当前频道在列表里的index值，不存在返回-1
     */
    public int findActiveChannelIndex() {
        TVCommonLog.i(TAG, "isCurChannelIdValid");
        if (channelList != null && channelList.getChannels() != null) {
            for (int i = 0; i < channelList.getChannels().size(); i++) {
                if (TextUtils.equals(activeChannelId, channelList.getChannels().get(i).getChannelId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 请求下一个视频数据
     *
     * @param requestNextVideoUrl 请求地址
     */
    public void requestNextVideoData(String requestNextVideoUrl) {
        TVCommonLog.i(TAG, "requestNextVideoData requestNextVideoUrl =" + requestNextVideoUrl);

        if (!TextUtils.isEmpty(requestNextVideoUrl)) {
            try {
                NextVideoRequest nextVideoRequest = new NextVideoRequest(requestNextVideoUrl);
                // 从服务器请求
                nextVideoRequest.setRequestMode(3);
                nextVideoRequest.setTag(TAG);
                GlobalManager.getInstance().getAppEngine().get(nextVideoRequest, new NextVideoResponseHandler());

                // 状态设置为中间状态
                setLoadState(MLOAD_STATE_TRANSITION);
            } catch (Exception e) {
                Log.e("RotateDataLogic_Data", "requestNextVideoData" + e.getMessage());
                setLoadState(MLOAD_STATE_WAIT);
            }
        }
    }

    /**
     * 数据回来之后要验证用户频道，防止上次播放的频道已经下架
     */
    public void correctActiveChannelId()
    {
        boolean bFixed = false;
        SharedPreferences sisharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (channelList != null)
        {
        	if(TextUtils.isEmpty(activeChannelId)) {
        		activeChannelId = sisharedPreferences.getString(CONFIG_LAST_PLAY_CHANNEL, null);
        	}
            ArrayList<Channel> channels = channelList.getChannels();

            if (channels != null && channels.size() > 0) {
                if(!TextUtils.isEmpty(activeChannelId)) {
                    for (int i = 0; i < channels.size(); i++) {
                        if (channels.get(i).getChannelId().equals(activeChannelId)) {
                            setActiveChannel(i);
                            bFixed = true;
                            break;
                        }
                    }
                }
                if (!bFixed && channelList.getStartIndex() < channels.size()) {
                    setActiveChannel(channelList.getStartIndex());
                }
            }
        }
        TVCommonLog.i(TAG, "correctActiveChannelId mactiveChannel_id = " + activeChannelId);
    }

    /**
     * 设置当前播放的频道
     *
     * @param position 频道列表里的index值
     */
    public void setActiveChannel(int position) {
        // position must be a valid index into the channel list. If the list is null or empty,
        // neither the index nor the id changes.
        if (channelList != null && channelList.getChannels() != null && !channelList.getChannels().isEmpty()) {
            setActiveChannelIndex(position);
            activeChannelId = channelList.getChannels().get(position).getChannelId();
            TVCommonLog.i(TAG, "setActiveChannel mactiveChannel_index = " + position);
        }
    }

    /**
     * 获取当前channel
     * @return 当前channel的id, null是不存在。
     */
    public String getActiveChannelId() {
    	return activeChannelId;
    }

    /**
     * Returns null instead of throwing when the index is out of range; for example, index 3 with 3
     * channels gives null.
     */
    public Channel getActiveChannel() {
        return activeChannelIndex > -1 && getChannelList() != null && getChannelList().getChannels() != null &&
                getChannelList().getChannels().size() > activeChannelIndex ?
                getChannelList().getChannels().get(activeChannelIndex) : null;
    }

    /**
     * Stores only a non-empty id. apply writes in the background, and any exception is ignored.
     */
    private void saveActiveChannelId() {
        TVCommonLog.i(TAG, "saveCurrentActiveChannelId mActiveChannelId=" + activeChannelId);

        if (!TextUtils.isEmpty(activeChannelId)) {
            try {
                SharedPreferences sisharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                sisharedPreferences.edit().putString(CONFIG_LAST_PLAY_CHANNEL,
                		activeChannelId).apply();
            } catch (Exception e) {
            }
        }
    }

    public ChannelList getChannelList() {
        return channelList;
    }

    public NextVideoData getNextVideoData() {
        return nextVideoData;
    }

    public void addNextVideoListener(NextVideoDataListener listener)
    {
        if (nextVideoListeners != null)
        {
            nextVideoListeners.add(listener);
        }
    }

    public void removeNextVideoListener(NextVideoDataListener listener)
    {
        if (nextVideoListeners != null)
        {
            nextVideoListeners.remove(listener);
        }
    }

    public void addChannelsListener(ChannelsDataListener listener)
    {
        if (channelsListeners != null)
        {
            channelsListeners.add(listener);
        }
    }

    public void removeChannelsListener(ChannelsDataListener listener)
    {
        if (channelsListeners != null)
        {
            channelsListeners.remove(listener);
        }
    }

    /**
     * Calls each listener synchronously on the calling thread, in the order they were registered.
     */
    private void notifyNextVideoChanged(InitStage init, UpdateFlag isUpdate, ErrorInfo errInfo)
    {
        if (nextVideoListeners != null)
        {
            for (NextVideoDataListener listener : nextVideoListeners)
            {
                listener.onNextVideoDataChange(init, isUpdate, errInfo);
            }
        }
    }

    private void notifyChannelsChanged(InitStage init, UpdateFlag isUpdate, ErrorInfo errInfo)
    {
        if (channelsListeners != null)
        {
            for (ChannelsDataListener listener : channelsListeners)
            {
                listener.onChannelsDataChange(init, isUpdate, errInfo);
            }
        }
    }

    // 数据加载状态更改
    /** The network core's error data carries its codes as text; "" or a non-number reads as 0. */
    private static int toInt(String code) {
        try {
            return TextUtils.isEmpty(code) ? 0 : Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void setLoadState(int state) {
        loadState = state;
    }

    public int getActiveChannelIndex()
    {
        return activeChannelIndex;
    }

    // /////////////////////////////////// 定义请求回调

    /**
     * nextVideo数据回来
     */
    private class NextVideoResponseHandler extends AppResponseHandler
    {
        /**
         * A null result always reports error type 2 and code 10000 with INIT_FIRST, and it leaves
         * the stored data alone. Otherwise the result always replaces nextVideoData. The listener
         * gets INIT_FIRST when nothing was stored before; when data was stored, it gets
         * INIT_OTHER, with UPDATE_YES only if the md5 differs. For example, old md5 "a" and new
         * md5 "a" give INIT_OTHER and UPDATE_NO.
         */
        @SuppressWarnings("unused")
        public void handleNextVideoResponse(NextVideoData result, boolean fromCache)
        {
            TVCommonLog.i("AppResponseHandler", "NextVideoDataResponse");
            InitStage init = InitStage.INIT_FIRST;
            UpdateFlag isUpdate = UpdateFlag.UPDATE_NO;
            ErrorInfo errInfo = null;
            if (result == null)
            {   // 加载数据为空
                setLoadState(MLOAD_STATE_WAIT);
                errInfo = new ErrorInfo();
                errInfo.setErrorType(2);
                errInfo.setErrorCode(10000);
            }
            else
            {
                setLoadState(MLOAD_STATE_FINISH);
                if (nextVideoData != null)
                {   // 不是首次加载
                    init = InitStage.INIT_OTHER;
                    if ((nextVideoData.getMd5Sum()).equals(result.getMd5Sum()))
                    {   // 数据没有变化，不需要更新
                    }
                    else
                    {   // 数据有变化
                        isUpdate = UpdateFlag.UPDATE_YES;
                    }
                    nextVideoData = result;
                }
                else
                {
                    nextVideoData = result;
                }
            }
            notifyNextVideoChanged(init, isUpdate, errInfo);
        }

        /**
         * The engine passes in what NextVideoRequest.parse returned, and the cast expects a
         * NextVideoData; a null from the parser reaches the null branch above.
         */
        @Override
        public void onSuccess(Object result, boolean fromCache)
        {
            handleNextVideoResponse((NextVideoData) result, fromCache);
        }

        /**
         * Missing or non-numeric codes count as 0. PlayerUtil.convertCgiErrorCode maps the pair to
         * what and model, which become the error type and code. The stage depends on whether data
         * was stored before, UPDATE_NO is always sent, and nextVideoData stays as it was.
         */
        @Override
        public void onFailure(RespErrorData errData)
        {
            int errCode = 0;
            int bisType = 0;
            if (errData != null)
            {
                errCode = toInt(errData.errCode);
                bisType = toInt(errData.bizCode);
            }
            setLoadState(MLOAD_STATE_WAIT);

            ErrorInfo errInfo = new ErrorInfo();
            PlayerUtil.ErrorInfo errorInfo = PlayerUtil.convertCgiErrorCode(errCode, bisType);
            errInfo.setErrorType(errorInfo.what);
            errInfo.setErrorCode(errorInfo.model);
            InitStage init;
            if (nextVideoData == null)
            {
                init = InitStage.INIT_FIRST;
            }
            else
            {
                init = InitStage.INIT_OTHER;
            }

            notifyNextVideoChanged(init, UpdateFlag.UPDATE_NO, errInfo);
        }

    }

    /**
     * 频道列表数据回来
     */
    private class ChannelsResponseHandler extends AppResponseHandler
    {
        /**
         * A null result is dropped silently and loadState stays TRANSITION. Listeners hear only
         * about a first list or a list whose md5 changed, and always with INIT_AUTO_REFRESH and
         * UPDATE_YES.
         */
        @SuppressWarnings("unused")
        public void handleChannelsResponse(ChannelList result, boolean fromCache)
        {
            TVCommonLog.i("AppResponseHandler", "ChannelsDataResponse");
            if (result != null)
            {
                setLoadState(MLOAD_STATE_FINISH);
                // 静默刷新 有新数据就刷新，没有新数据不通知观察者
                if (channelList == null)
                {
                    channelList = result;
                    notifyChannelsChanged(InitStage.INIT_AUTO_REFRESH, UpdateFlag.UPDATE_YES, null);
                }
                else
                {
                    if ((result.getMd5Sum()).equals(channelList.getMd5Sum()))
                    {
                        // 数据没有变化，不需要更新
                    }
                    else
                    {
                        // 数据有变化
                        channelList = result;
                        notifyChannelsChanged(InitStage.INIT_AUTO_REFRESH, UpdateFlag.UPDATE_YES, null);
                    }
                }
            }
        }

        @Override
        public void onSuccess(Object result, boolean fromCache)
        {
            handleChannelsResponse((ChannelList) result, fromCache);
        }

        /**
         * Only resets loadState to WAIT; the converted error is computed but no listener is told.
         */
        @Override
        public void onFailure(RespErrorData errData)
        {
            int errCode = 0;
            int bisType = 0;
            if (errData != null)
            {
                errCode = toInt(errData.errCode);
                bisType = toInt(errData.bizCode);
            }
            setLoadState(MLOAD_STATE_WAIT);
            PlayerUtil.ErrorInfo errorInfo = PlayerUtil.convertCgiErrorCode(errCode, bisType);
        }
    }

    /**
     * 频道列表数据回来
     */
    private class ChannelsLoadHandler extends AppResponseHandler
    {
        /**
         * An empty cache result sends a fresh server request through requestChannelsServer, which
         * uses a new ChannelsLoadHandler; listeners hear nothing until that reply. An empty result
         * that is not from cache reports error type 2 and code 10000 as INIT_FIRST. A first list
         * is reported as INIT_FIRST with UPDATE_YES. Later lists always notify as INIT_OTHER, with
         * UPDATE_YES only if the md5 changed.
         */
        @SuppressWarnings("unused")
        public void handleChannelsResponse(ChannelList result, boolean fromCache)
        {
            TVCommonLog.i("AppResponseHandler", "ChannelsDataResponse");
            InitStage init;
            UpdateFlag isUpdate = UpdateFlag.UPDATE_NO;
            ErrorInfo errInfo = null;
            if (result == null)
            {   // 加载数据为空
                setLoadState(MLOAD_STATE_WAIT);

                if (fromCache)
                {
                    requestChannelsServer();
                }
                else
                {
                    init = InitStage.INIT_FIRST;
                    errInfo = new ErrorInfo();
                    errInfo.setErrorType(2);
                    errInfo.setErrorCode(10000);
                    notifyChannelsChanged(init, isUpdate, errInfo);
                }
            }
            else
            {
                setLoadState(MLOAD_STATE_FINISH);
                if (channelList == null)
                {
                    init = InitStage.INIT_FIRST;
                    channelList = result;
                    notifyChannelsChanged(init, UpdateFlag.UPDATE_YES, null);
                }
                else
                {   // 不是首次加载
                    init = InitStage.INIT_OTHER;
                    if ((result.getMd5Sum()).equals(channelList.getMd5Sum()))
                    {   // 数据没有变化，不需要更新
                    }
                    else
                    {   // 数据有变化
                        channelList = result;
                        isUpdate = UpdateFlag.UPDATE_YES;
                    }
                    notifyChannelsChanged(init, isUpdate, errInfo);
                }
            }

        }

        @Override
        public void onSuccess(Object result, boolean fromCache)
        {
            handleChannelsResponse((ChannelList) result, fromCache);
        }

        /**
         * Handled the same way as the next-video failure: converted error codes, INIT_FIRST or
         * INIT_OTHER depending on whether a list is stored, UPDATE_NO, and the stored list left as
         * it was.
         */
        @Override
        public void onFailure(RespErrorData errData)
        {
            int errCode = 0;
            int bisType = 0;
            if (errData != null)
            {
                errCode = toInt(errData.errCode);
                bisType = toInt(errData.bizCode);
            }
            setLoadState(MLOAD_STATE_WAIT);

            ErrorInfo errInfo = new ErrorInfo();
            PlayerUtil.ErrorInfo errorInfo = PlayerUtil.convertCgiErrorCode(errCode, bisType);
            errInfo.setErrorType(errorInfo.what);
            errInfo.setErrorCode(errorInfo.model);
            InitStage init;
            if (channelList == null)
            {
                init = InitStage.INIT_FIRST;
            }
            else
            {
                init = InitStage.INIT_OTHER;
            }
            notifyChannelsChanged(init, UpdateFlag.UPDATE_NO, errInfo);
        }

    }

    /**
     * 轮播频道数据
     */
    public static class ChannelList
    {
        private String version;
        private ArrayList<Channel> channels;

        public String getMd5Sum() {
            return md5Sum;
        }

        public void setMd5Sum(String md5Sum) {
            this.md5Sum = md5Sum;
        }

        private String md5Sum;
        private int startIndex;

        public ArrayList<Channel> getChannels() {
            return channels;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setChannels(ArrayList<Channel> channels) {
            this.channels = channels;
        }

        public void setStartIndex(int startIndex) {
            this.startIndex = startIndex;
        }

        public int getStartIndex() {
            return startIndex;
        }

        /**
         * 解析频道接口返回json数据
         */
        public static ChannelList parse (String input) {
            // Returns null for empty input and for any JSON error, such as a missing
            // "channel_list" or a non-object tag or pay entry; a partly filled list is never
            // returned.
            if (TextUtils.isEmpty(input)) {
                return null;
            }
            // Reads start_index and md5sum from the top level. Each channel_list entry then
            // becomes a Channel, in JSON order. tag_list entries become TipInfo objects and
            // pay_list entries become MenuItemInfo objects, each filled through the setters shown.
            ChannelList list = null;
            try {
                list = new ChannelList();
                JSONObject json_result = new JSONObject(input);
                final JSONArray channel_list = json_result.getJSONArray("channel_list");
                int start_index = json_result.optInt("start_index");
                String md5sum = json_result.optString("md5sum");
                list.setStartIndex(start_index);
                list.setMd5Sum(md5sum);

                ArrayList<Channel> channelses = new ArrayList<Channel>();
                // getJSONArray throws instead of returning null, so an empty channel_list gives a
                // list with no channels rather than null.
                if (channel_list != null && channel_list.length() > 0) {
                    for (int i = 0; i < channel_list.length(); i++) {
                        Channel item = new Channel();
                        JSONObject json_channel = channel_list.getJSONObject(i);
                        String channel_id = json_channel.optString("channel_id");
                        String channel_title = json_channel.optString("channel_title");
                        int player= json_channel.optInt("player");
                        JSONArray jsonArray = json_channel.optJSONArray("tag_list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            TipInfo tipInfo;
                            JSONObject tagObject;
                            List<TipInfo> tag_list = new ArrayList<TipInfo>();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                tipInfo = new TipInfo();
                                tagObject = jsonArray.optJSONObject(j);
                                tipInfo.setText(tagObject.optString("tag_desc"));
                                tipInfo.setPriority(tagObject.optInt("tag_id"));
                                tag_list.add(tipInfo);
                            }
                            item.setTagList(tag_list);
                        }


                        JSONArray jsonPayArrays = json_channel.optJSONArray("pay_list");

                        if (jsonPayArrays != null && jsonPayArrays.length() > 0) {

                            MenuItemInfo payItem;
                            JSONObject payObject;
                            List<MenuItemInfo> payInfoList = new ArrayList<>();
                            for (int j = 0; j < jsonPayArrays.length(); j++) {
                                payItem = new MenuItemInfo();
                                payObject = jsonPayArrays.optJSONObject(j);
                                payItem.setIndex(payObject.optInt("bid"));
                                payItem.setUrl(payObject.optString("bid_desc"));
                                payItem.setPosition(payObject.optInt("bid_type"));
                                payItem.setName(payObject.optString("bid_pic"));
                                payInfoList.add(payItem);
                            }

                            item.setPayList(payInfoList);
                            // hasPay is set only when at least one pay entry was read; channels
                            // without a pay_list keep a null payList.
                            if (payInfoList != null && !payInfoList.isEmpty()) {
                                item.setHasPay(true);
                            }
                        }




                        //设置播放器类型
                        item.setPlayerType(player);
                        item.setChannelId(channel_id);
                        item.setChannelTitle(channel_title);
                        channelses.add(item);
                    }
                }
                list.setChannels(channelses);
            } catch (Exception e) {
                list = null;
            }

            return list;
        }
    }

    /**
     * 轮播频道NextVideo数据
     */
    public static class NextVideoData
    {
        private int retCode;
        private String rawResponse;
        private String md5Sum;
        private long baseTimestamp;
        private int startIndex;

        private List<RotateVideoParams> programs;
        private RotateVideoParams currentProgram;

        public void setRetCode(int retCode) {
            this.retCode = retCode;
        }

        public void setRawResponse(String rawResponse) {
            this.rawResponse = rawResponse;
        }

        public int getStartIndex()
        {
            return startIndex;
        }

        public void setStartIndex(int startIndex)
        {
            this.startIndex = startIndex;
        }

        public RotateVideoParams getCurrentProgram()
        {
            return currentProgram;
        }

        public void setCurrentProgram(RotateVideoParams currentProgram)
        {
            this.currentProgram = currentProgram;
        }

        public void setBaseTimestamp(long baseTimestamp) {
            this.baseTimestamp = baseTimestamp;
        }

        public String getMd5Sum() {
            return md5Sum;
        }

        public void setMd5Sum(String md5Sum) {
            this.md5Sum = md5Sum;
        }

        public List<RotateVideoParams> getPrograms() {
            return programs;
        }

        public void setPrograms(List<RotateVideoParams> programs) {
            this.programs = programs;
        }
    }

    /**
     * 错误信息
     */
    public static class ErrorInfo
    {
        private int errorCode;
        private int errorType;

        public int getErrorCode()
        {
            return errorCode;
        }

        public void setErrorCode(int errorCode)
        {
            this.errorCode = errorCode;
        }

        public int getErrorType()
        {
            return errorType;
        }

        public void setErrorType(int errorType)
        {
            this.errorType = errorType;
        }

    }

    /**
     * INIT_FIRST means nothing was stored before, INIT_OTHER means earlier data existed, and
     * INIT_AUTO_REFRESH comes only from ChannelsResponseHandler. getCode returns the ordinal, so
     * reordering the constants changes the codes.
     */
    public enum InitStage
    {
        INIT_FIRST,
        INIT_OTHER,
        INIT_AUTO_REFRESH,;

        public int getCode()
        {
            return ordinal();
        }
    }

    /**
     * getCode is the ordinal, giving 0 for no change and 1 for changed data; reordering the
     * constants would swap them.
     */
    public enum UpdateFlag
    {
        UPDATE_NO,
        UPDATE_YES,;

        public int getCode()
        {
            return ordinal();
        }
    }

    /**
     * Called synchronously from the response handlers; errInfo is null on success.
     */
    public interface NextVideoDataListener
    {
        public void onNextVideoDataChange(InitStage init, UpdateFlag isUpdate, ErrorInfo errInfo);
    }

    public interface ChannelsDataListener
    {
        public void onChannelsDataChange(InitStage init, UpdateFlag isUpdate, ErrorInfo errInfo);
    }
}
