/* Stand-in for the Tencent TVK player SDK (not served by any registry): the player-wide config items; each item holds its value. */
package com.tencent.qqlive.tvkplayer.tools.config;

public class TVKMediaPlayerConfig {

    /** One config item of the player, holding a value of type T. */
    public static class ConfigItem<T> {
        private T value;

        public ConfigItem(T defValue) {
            this.value = defValue;
        }

        public T getValue() {
            return value;
        }

        public void setValue(T value) {
            this.value = value;
        }
    }

    public static class PlayerConfig {
        /** Whether the player retries (e.g. with another decoder) after a playback error. */
        public static final ConfigItem<Boolean> is_allow_error_retry = new ConfigItem<>(true);
        /** Whether hardware decoding is taken as supported without probing the decoder (no: it is probed). */
        public static final ConfigItem<Boolean> mediacodec_support_hardwared = new ConfigItem<>(false);
    }
}
