// Stand-in for the Tencent TV player SDK's video info (ktsdk KttvNetVideoInfo): the definitions of a video and the current one.
package com.tencent.ktsdk.main.sdkinterface.player;

import java.util.ArrayList;
import java.util.List;

public class KttvNetVideoInfo {
    private final List<DefnInfo> definitionList = new ArrayList<>();
    private DefnInfo curDefinition;

    public List<DefnInfo> getDefinitionList() {
        return definitionList;
    }

    public DefnInfo getCurDefinition() {
        return curDefinition;
    }

    /** One definition (清晰度) of the video; isVip() is 1 when it needs VIP. */
    public static class DefnInfo {
        private String defn;
        private int vip;

        public String getDefn() {
            return defn;
        }

        public int isVip() {
            return vip;
        }
    }
}
