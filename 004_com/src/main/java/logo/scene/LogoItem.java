/*
 * Pairs one logo info with the image view used to place it.
 */
package logo.scene;

import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

import melsavex.LogoImageView2;

public class LogoItem {
    public TVKLogoInfo logo;
    public LogoImageView2 placement;
}
