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
        /** Timeout (ms) of a request for the player's remote config, such as a module's info. */
        public static int fetch_remote_config_timeout_ms = 10000;
        /** Whether the player retries (e.g. with another decoder) after a playback error. */
        public static final ConfigItem<Boolean> is_allow_error_retry = new ConfigItem<>(true);
        /** Whether hardware decoding is taken as supported without probing the decoder (no: it is probed). */
        public static final ConfigItem<Boolean> mediacodec_support_hardwared = new ConfigItem<>(false);
        /** Whether the player shows the video's logo (the logo plugin is created). */
        public static final ConfigItem<Boolean> is_use_logo = new ConfigItem<>(true);
        /** Whether a dynamic logo is drawn by the scene renderer of the second version. */
        public static final ConfigItem<Boolean> dynamic_logo_v2 = new ConfigItem<>(true);
        /** How long (seconds) a cached CGI video info of an on-demand video stays valid. */
        public static final ConfigItem<Integer> cgi_cache_save_time_for_vod = new ConfigItem<>(600);
        /** Every how many position updates one is logged by the plugin manager. */
        public static final ConfigItem<Integer> update_position_log_print_frequence = new ConfigItem<>(10);
        /** Every how many download status or progress events one is logged by the plugin manager. */
        public static final ConfigItem<Integer> progress_log_print_frequence = new ConfigItem<>(10);
    }
}
