package logo.scene;

import com.tencent.qqlive.tvkplayer.vinfo.common.TVKDynamicsLogoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

import java.util.ArrayList;

public class LogoConfig {
    public String id;
    public ArrayList<TVKLogoInfo> logos;
    public String name;
    public String text;
    public int width;
    public int height;
    public TVKDynamicsLogoInfo melsaVex;
    /**
     * Sets nothing: logos, melsaVex and strings stay null; width and height stay 0.
     */
    public LogoConfig() {

    }
}
