package app.util;

import com.tencent.ktsdk.mediaplayer.http.TvkHttpProcessor;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;

/**
 * HttpProcessor 保存使用者构造的 ITVKHttpProcessor 实现。
 */
public class HttpProcessorHolder {
    /**
     * This holds the caller's processor, or the default once getProcessor has fallen back to it.
     */
    private static volatile ITVKHttpProcessor processor = null;

    private HttpProcessorHolder() {}

    /**
     * 获取 ITVKHttpProcessor.
     *
     * @return processor that implements ITVKHttpProcessor.
     */
    public static ITVKHttpProcessor getProcessor() {
        // On first use without a set processor, the shared default TvkHttpProcessor is installed
        // for good.
        if (processor == null) {
            synchronized (HttpProcessorHolder.class) {
                if (processor == null) {
                    processor = new TvkHttpProcessor();
                }
            }
        }

        return processor;
    }

    /**
     * 设置 ITVKHttpProcessor.
     * 如果已经有 processor.存在,则不设置.
     *
     * @param processor processor that implements ITVKHttpProcessor.
     */
    public static synchronized void setProcessor(ITVKHttpProcessor processor) {
        // First value wins. After a set, or after getProcessor has installed the default, later
        // calls are ignored, so set before the first get. Passing null leaves the slot empty.
        if (HttpProcessorHolder.processor == null) {
            HttpProcessorHolder.processor = processor;
        }
    }
}
