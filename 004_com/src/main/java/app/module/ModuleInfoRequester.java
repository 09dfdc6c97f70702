/*
 * Fetches a module's update description from the remote config service and turns it into a
 * TVKModuleInfo. getRemoteModuleInfo checks its arguments, builds the query URL with
 * ModuleInfoUrlBuilder, issues a synchronous GET through requestWithRetry, then checks the outer
 * JSON code and passes the inner data field to ModuleUpdateUtil.parseModuleInfo. Invalid
 * arguments, no response, a nonzero code and malformed JSON all produce null.
 */
package app.module;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.TVKModuleInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.HttpProcessorHolder;
import app.util.Logger2;

public class ModuleInfoRequester {

    private static final String TAG = "TVKPlayer[TVKModuleInfoRequestWuJi]";

    /**
     * Counts total attempts, not retries: 2 means one retry after the first GET.
     */
    private static final int MAX_ATTEMPTS = 2;

    private Context context;

    public ModuleInfoRequester(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Loops until a non-null response arrives or MAX_ATTEMPTS is used up; exceptions, bad response
     * codes included, are logged and count as a failed attempt. The timeout is read from the
     * player config on each attempt, and null comes back when both attempts fail.
     */
    private ITVKHttpProcessor.HttpResponse requestWithRetry(String requestUrl) {
        ITVKHttpProcessor.HttpResponse response = null;
        int times = 0;
        while (times < MAX_ATTEMPTS) {
            try {
                response = HttpProcessorHolder.getProcessor().getSync(requestUrl, null,
                        TVKMediaPlayerConfig.PlayerConfig.fetch_remote_config_timeout_ms);

                if (response != null) {
                    break;
                }
            } catch (ITVKHttpProcessor.InvalidResponseCodeException e) {
                Logger2.printException(TAG, e);
            } catch (Exception e) {
                Logger2.printException(TAG, e);
            }
            times++;
        }
        return response;
    }

    private boolean isInvalidParam(@NonNull String moduleName, @NonNull String moduleVersion) {
        return TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(moduleVersion);
    }

    public TVKModuleInfo getRemoteModuleInfo(@NonNull String moduleName, @NonNull String moduleVersion) {
        if (isInvalidParam(moduleName, moduleVersion)) {
            Logger2.warn(TAG, "getRemoteModuleInfo invalid param, moduleName:" + moduleName + ", moduleVersion:" + moduleVersion);
            return null;
        }

        final String requestUrl = new ModuleInfoUrlBuilder(context).buildRequestUrl(moduleName, moduleVersion);
        Logger2.info(TAG, "getRemoteModuleInfo requestUrl:" + requestUrl);

        ITVKHttpProcessor.HttpResponse response = requestWithRetry(requestUrl);
        if (response == null) {
            Logger2.warn(TAG, "getRemoteModuleInfo response == null, return null");
            return null;
        }

        try {
            // The body is decoded as UTF-8 and parsed as JSON whose "code" must be 0; the text of
            // its "data" field is then parsed as a second JSON document by parseModuleInfo, which
            // applies its own "ret" check.
            String xmlBody = new String(response.mData, Charset.forName("UTF-8"));
            JSONObject jsonBody = new JSONObject(xmlBody);
            int wuJiRet = jsonBody.getInt("code");
            if (wuJiRet != 0) {
                Logger2.warn(TAG, "getRemoteModuleInfo wuJiRet == " + wuJiRet + ", return null");
                return null;
            }

            return ModuleUpdateUtil.parseModuleInfo(jsonBody.getString("data"), moduleName);
        } catch (JSONException e) {
            Logger2.printException(TAG, e);
        }
        return null;
    }
}
