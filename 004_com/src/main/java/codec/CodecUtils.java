/*
 * Maps a codec to a decode level by probing decoder capability at falling resolutions, and maps a
 * definition name to a numeric level; both return plain int codes, with fallbacks for unknown or
 * failing input.
 */
package codec;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.thumbplayer.api.capability.TPDecoderCapability;
import com.tencent.thumbplayer.api.exception.TPLoadLibraryException;

import app.util.Logger2;

public class CodecUtils {
    /**
     * Probes 3840x2160, then 1920x1080, 1280x720 and 848x480, all at 25 fps, and returns the code
     * of the first size reported as supported (result 1). When the hardware-support config flag is
     * set, the probes are skipped and the top level is returned at once. If no size matches, level
     * stays at 1.
     */
    public static int getDecodeLevel(int codec) {
        boolean hardwareSupported = TVKMediaPlayerConfig.PlayerConfig.mediacodec_support_hardwared.getValue();
    	int level = 1;

        try {
            // pick the highest resolution the decoder reports as supported
            if (hardwareSupported || TPDecoderCapability.getVideoDecoderCapability(172,
                    codec, 3840, 2160, 25.0F) == 1) {
                level = 33;
            } else if (TPDecoderCapability.getVideoDecoderCapability(172,
                    codec, 1920, 1080, 25.0F) == 1) {
                level = 21;
            } else if (TPDecoderCapability.getVideoDecoderCapability(172, codec,
                    1280, 720, 25.0F) == 1) {
                level = 16;
            } else if (TPDecoderCapability.getVideoDecoderCapability(172,
                    codec, 848, 480, 25.0F) == 1) {
                level = 11;
            }
            return level;
        } catch (TPLoadLibraryException e) {
            Logger2.logException("MediaPlayerMgr[TVKCodecUtils.java]", e);
            return 1;
        }
    }
    public static int getDefinitionLevel(String definition)
    {
        // Null or empty gives 0, unlike the 1 returned for an unknown name such as "abc". Matching
        // is exact and case-sensitive, so "HD" falls through to 1, while "hd" and "mp4" both give
        // 16.
        if(TextUtils.isEmpty(definition)) return 0;
        int definitionid = 1;
        if(definition.equals("uhd")) definitionid = 28;
        else if(definition.equals("fhd")) definitionid = 26;
        else if(definition.equals("shd")) definitionid = 21;
        else if(definition.equals("hd") ||definition.equals("mp4")) definitionid = 16;
        else if(definition.equals("sd")) definitionid = 11;
        else if(definition.equals("msd")) definitionid = 6;
        else definitionid = 1;
        return definitionid;
    }

}
