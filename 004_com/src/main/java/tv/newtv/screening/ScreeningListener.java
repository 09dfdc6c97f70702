package tv.newtv.screening;

/**
 * 投屏状态及事件监听器
 * 常用回调方法如下：
 * <ul>
 * <li>{@link #onStart()} 设备开始播放 </li>
 * <li>{@link #onPause()} 设备开始暂停 </li>
 * <li>{@link #onComplete()} 设备播放完成 </li>
 * <li>{@link #onStop()} 设备手动停止 </li>
 * <li>{@link #onVolumeChanged(float)} 设备音量发生变化，音量范围为[0,100] </li>
 * <li>{@link #onSeek(int)} 设备seek回调 </li>
 * <li>{@link #onProgress(long, long)} 设备进度回调 </li>
 * <li>{@link #onMessage(String)} 设备Message回调，多用于错误信息回调</li>
 * </ul>
 */
public interface ScreeningListener {

    /**
     * 设备进度回调
     * @param position
     * @param duration
     */
    void    onProgress(long position, long duration);

    /**
     * 设备Message回调，多用于错误信息回调
     * @param msg
     */
    void    onMessage(String msg);

    /**
     * 设备状态回调：播放中
     */
    void    onStart();

    /**
     * 设备seek回调
     * @param progress
     */
    void    onSeek(int progress);

    /**
     * 设备状态回调：完成
     */
    void    onComplete();

    /**
     * 设备状态回调：暂停
     */
    void    onPause();

    /**
     * 设备音量发生变化，音量范围为[0,100]
     * @param volume
     */
    void    onVolumeChanged(float volume);

    /**
     * 设备状态回调：停止播放
     */
    void    onStop();

    /**
     * 发现新的可用的投屏设备
     *
     * @param deviceInfo
     */
    void onDeviceFound(ScreeningServiceInfo deviceInfo);

    /**
     * 连接的投屏设备丢失
     *
     * @param deviceInfo
     */
    void onDeviceLost(ScreeningServiceInfo deviceInfo);

    /**
     * 已经连接的设备
     *
     * @param deviceInfo
     */
    void onDeviceConnected(ScreeningServiceInfo deviceInfo);

    /**
     * 被连接设备状态信息更新，按事件类型
     *
     * @param event
     * @param data
     */
    void onStatusUpdated(int event, EventInfo data);

    /**
     * 被连接设备状态信息更新，按身份类型
     *
     * @param type
     * @param info
     */
    void onStatusChanged(int type, EventInfo info);

}
