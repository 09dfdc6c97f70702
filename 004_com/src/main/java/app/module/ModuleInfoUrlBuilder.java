/*
 * Builds the GET URL for a module update query by attaching the module name, the formatted player
 * and module versions, and user and device identifiers to the config endpoint.
 */
package app.module;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;

import app.version.PlayerVersion;
import app.util.RequestBuilder2;

public final class ModuleInfoUrlBuilder {

    /**
     * Public and non-final, so the endpoint used is whatever value is assigned when
     * buildRequestUrl runs.
     */
    public static String configUrl = "https://config.example/getconf";

    private Context context;

    public ModuleInfoUrlBuilder(@NonNull Context context) {
        this.context = context;
    }

    private String getGuid() {
        return TVKCommParams.getStaGuid();
    }

    private String getPlatform() {
        return PlayerVersion.getPlatform();
    }

    private String getQq() {
        return TVKCommParams.getQQ();
    }

    private String getVersion() {
        return PlayerVersion.getVersion();
    }

    public String buildRequestUrl(String moduleName, String moduleVersion) {
        String playerVersion = TextUtils.isEmpty(getVersion()) ? "V_0.0.0.0": getVersion().replace("V", "V_");
        String subVersion = moduleVersion.equalsIgnoreCase("V0.0.0.0") ?
                moduleVersion.replace("V", "V_") : "V_" + moduleVersion;

        return new RequestBuilder2().setUrl(configUrl)
                .addParam("cmd", "tecent_video_player")
                .addParam("name", moduleName)
                .addParam("ver", playerVersion)
                .addParam("subver", subVersion)
                .addParam("qq", getQq())
                .addParam("guid", getGuid())
                .addParam("platform", getPlatform())
                .build();
    }
}
