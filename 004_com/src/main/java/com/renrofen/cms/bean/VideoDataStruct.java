package com.renrofen.cms.bean;

/**
 * 播放器当前播放数据（随播放动作上报给华为接口）
 */
public class VideoDataStruct {
}
