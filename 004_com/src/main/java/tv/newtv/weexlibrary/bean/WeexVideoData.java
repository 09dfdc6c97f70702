package tv.newtv.weexlibrary.bean;

/**
 * Video description a Weex page hands to IVodVideoPlayerInterface.playVideo; the players here
 * read none of its fields.
 */
public class WeexVideoData {
}
