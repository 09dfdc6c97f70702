/*
 * Plain data holder for a result code, a message and a list of terminal rules. Each Data entry
 * carries one rule's timing, trigger, business, channel, jump and app fields, plus lists of
 * ResourceInfoDTO that may each carry one sub-resource. The inner classes are non-static, so code
 * that creates them directly needs an enclosing TerminalRuleList instance.
 */
package com.renrofen.task.model;

import java.util.List;

//终端规则列表
public class TerminalRuleList {
    public int code;
    public String msg;
    public List<Data> data;

    public class Data {
        public String id;
        public String bizId;
        public String exPara1;
        public String exPara2;
        public String ruleName;
        public String startTime;
        public String endTime;
        public int triggerNum;
        public int stayTime;
        public int bizType;
        public String bizName;
        public String channelCode;
        public int status;
        public String skipType;
        public String channelName;
        public int userBehavior;
        public String behaviorPara1;
        public String behaviorPara2;
        public String skipConfigValue;
        public String skipConfigType;
        public String skipConfigTypeName;
        public String appName;
        public String appKey;
        public String appVersion;
        public String videoType;
        public String contentType; //内容类型
        public String tagList; //标签约束
        public String operatorCode; //运营商编号
        public String bizValue;
        /**
         * Kept as a string and defaults to "15" when not set.
         */
        public String activityShowTime = "15";

        /**
         * Both resource lists default to null rather than empty, so readers must check them before
         * iterating.
         */
        public List<ResourceInfoDTO> resourceInfoDTOs = null;

        //动态调度使用
        public Integer resourceScheduleType = 0;   //调度方式, 默认为0
        public List<ResourceInfoDTO> resourceInfoSchedule = null;
        /**
         * The scheduling type defaults to 0 and this type to 1 when no value is supplied.
         */
        public Integer resourceType = 1; //资源类型, 默认为1
    }

    public class ResourceInfoDTO {
        public String resourceId = "";   //内容Id
        public String resourceName = "";  //内容名称
        public String resourceIdSchedule = ""; //内容调度优先级
        public SubResouceInfoDTO subResouceInfoDTO = null;
    }

    public class SubResouceInfoDTO {

        public String subResourceId = "";  //子内容Id
        public String subResouceName = ""; //子内容名称
        public String subResourceInfoSchedule = ""; //子内容调度优先级别
    }
}
