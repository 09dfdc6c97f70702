/*
 * Holds four timing values and an array of logo infos, all public.
 */
package logo.scene;

import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

public class Scene {
    public long start;
    public long end;
    public TVKLogoInfo[] logos;
    public long inTimeSec;
    public long outTimeSec;

    public Scene() {

    }

    @Override
    public String toString() {
        return "Scene, inTimeSec:" + inTimeSec + ", outTimeSec:" + outTimeSec + "," +
                "start:" + start + ",end:" + end;
    }
}
