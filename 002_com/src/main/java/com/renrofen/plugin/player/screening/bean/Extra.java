package com.renrofen.plugin.player.screening.bean;

/**
 * <p>描述：额外扩展信息</p>
 */
public class Extra {

    /**
     * These names match the channelId, hbss, title and userId values held in CntvPlayInfo.
     */
    public String channelId;//频道id
    public String hbss;//hbss参数
    public String title;//标题
    public String userId;//用户id
}
