/*
 * Static no-op bodies for two NewTVPlayerInterface callbacks, taking the instance as an explicit
 * first argument.
 */
package tv.pelbevex.icntvplayersdk;

/**
 * NewTVPlayerInterface 默认方法的静态实现
 */
public abstract class NewTVPlayerInterfaceDefaults {
    public static void onBufferStart(NewTVPlayerInterface _this, int i) {}
    public static void onAdStartPlaying(NewTVPlayerInterface _this) {}
}
