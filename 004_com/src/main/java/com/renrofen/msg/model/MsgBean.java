/*
 * Carries one pushed message: PopMSGWindow turns it into JSON with Gson for a broadcast, and the
 * window classes read it through setData. The windows mostly use body (texts, colour styles, image
 * URLs, countdown and placement) plus sender.userLogo. sender starts non-null, while body and
 * header start null, so body must be set before any window is built from the bean.
 */
package com.renrofen.msg.model;

import java.io.Serializable;
import java.util.List;

public class MsgBean implements Serializable {
    public String messageString;
    public int code = 0;
    public String msg;
    public Body body;
    public Header header;
    public String id;
    public String cid;
    public int isOpen = 0;
    public boolean historyMsg;

    /**
     * Created eagerly, so RotateWindow can read sender.userLogo even when a message carries no
     * sender; the empty-string defaults below pass its null-and-empty check.
     */
    public Sender sender = new Sender();

    /**
     * Non-static inner class, so an instance needs an enclosing MsgBean.
     */
    public class Header {
        public Integer msgType = 1;
        public String createTime;
        public String expireTime;
    }

    public class Sender implements Serializable {
        public String userLogo = "";
        public String appId = "";
        public String version = "";
    }

    /**
     * Static unlike the other nested types, so it can be built without an enclosing MsgBean. Most
     * strings default to "" because the windows call isEmpty() on them directly. countDownTime is
     * in seconds: windows multiply it by 1000 for CountDownView and also use it to seed the base
     * window's per-second close timer. With the default -1, the window closes on the first tick.
     */
    public static class Body {
        public String msgId = "";
        public String appId = "";
        public String appName = "";
        public String distributorId = "";
        /* distribution provider name*/
        public String distributorName = "";
        public String activityShowTime = "";
        public String title = "";
        public String content = "";
        public String bizType = "";
        /* area code*/
        public String areaCode = "";
        /* area name*/
        public String areaName = "";
        public String resourceTypeName = "";

        public String activeId = "";
        /* skip link*/
        public String linkUrl = "";
        /* background img*/
        public String backgroundUrl = "";
        /* countdown*/
        public Integer countDownTime = -1;
        /* default config style*/
        public Integer isDefaultConfig = 1;

        /**
         * Non-null Integer defaults matter, because the windows unbox fields of this kind when
         * they compare them with ints.
         */
        public Integer resourceType = 1;
        /* collection information*/
        public List<ResourceInfoDTO> resourceInfoDTOs = null;
        /* title text type*/
        public String titleStyle = "";
        /* configureation content text type*/
        public String contentStyle = "";
        /*Seconds of time text type,Its meaningful when countdown exist*/
        public String countDownTimeStyle = "";

        /**
         * These start null, unlike the fields above; RotateWindow checks buttonUrl with
         * TextUtils.isEmpty, which accepts null.
         */
        public String skipType;
        public String buttonUrl;
        public String skipConfigTypeName;
        public String skipConfigType;
        public String skipConfigValue;
        public Integer notificationBuilderId;


        public Integer resourceScheduleType = 0;
        public List<ResourceInfoDTO> resourceInfoSchedule = null;

        /**
         * Configureation number position
         * 0: bottom left corner; 1: bottom right corner
         */
        public Integer countDownSite = 0;

        public Integer activityPopupSite = 0;

    }

    /**
     * Entry type for both resourceInfoDTOs and resourceInfoSchedule in Body, optionally nesting
     * one SubResouceInfoDTO.
     */
    public class ResourceInfoDTO {
        public String resourceId = "";
        public String resourceName = "";
        public String resourceIdSchedule = "" ;
        public SubResouceInfoDTO subResouceInfoDTO = null;

    }

    public class SubResouceInfoDTO{
        public String subResourceId = "";
        public String subResouceName = "";
        public String subResourceInfoSchedule = "";
    }
}
