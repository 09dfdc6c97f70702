/*
 * Holds a logo, its image view and four long timing values, all public and unchecked.
 */
package logo.scene;

import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

import melsavex.LogoImageView2;

public class LogoSlot {
    public TVKLogoInfo logo;
    public LogoImageView2 placement;
    public long inTimeSec;
    public long outTimeSec;
    public long start;
    public long end;
}
