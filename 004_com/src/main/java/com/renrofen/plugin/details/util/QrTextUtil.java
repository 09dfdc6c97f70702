/*
 * Reads and rewrites the extInfo value nested inside the forward parameter of a QR code URL. Both
 * public methods run the same steps: split the URL at its first '?', parse the '&'-separated pairs
 * into an insertion-ordered map with URL-decoded values, take forward, and parse forward's own
 * query the same way. extractExtInfo stops there and returns extInfo. appendContentIdToExtInfo
 * extends extInfo and adds tacticMsg, uuid and versionCode, then re-encodes both levels and
 * reassembles the URL. When forward or extInfo is missing, both return the URL they were given
 * unchanged.
 */
package com.renrofen.plugin.details.util;

import android.text.TextUtils;

import com.renrofen.cms.CmsLibary;
import com.renrofen.cms.bean.Program;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.tvlog.Log;
import com.renrofen.utils.SystemUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 二维码文本处理工具类
 * 用于处理二维码链接中的forward参数，为extInfo添加contentId
 */
public class QrTextUtil {

    private static final String logTag = "QrTextUtil";

    /**
     * 处理二维码URL中的extInfo，添加contentId参数
     *
     * @param originalUrl 原始二维码URL
     * @param contentId   要添加的contentId
     * @param program     节目对象（用于获取tacticMsg）
     * @return 处理后的二维码URL
     */
    public static String appendContentIdToExtInfo(String originalUrl, String contentId, Program program) {
        // TextUtils.isEmpty treats null as empty, so a null or empty URL or contentId comes back
        // exactly as passed in.
        if (TextUtils.isEmpty(originalUrl) || TextUtils.isEmpty(contentId)) {
            Log.v(logTag, "URL或contentId为空，直接返回原URL");
            return originalUrl;
        }

        Log.v(logTag, "appendContentIdToExtInfo: originalUrl = " + originalUrl);
        Log.v(logTag, "appendContentIdToExtInfo: contentId = " + contentId);

        // 1. 分离基础URL和查询参数
        String baseUrl;
        String query;
        // Only the first '?' splits the URL, and any later '?' stays inside the query; for
        // example, "a?b?c" gives base "a" and query "b?c".
        int queryIndex = originalUrl.indexOf("?");

        if (queryIndex != -1) {
            baseUrl = originalUrl.substring(0, queryIndex);
            query = originalUrl.substring(queryIndex + 1);
        } else {
            baseUrl = originalUrl;
            query = "";
        }

        // 2. 解析查询参数
        Map<String, String> queryParams = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(query)) {
            final int queryLen = query.length();
            int pos = 0;

            // Each pass takes the text up to the next '&' or the end. Keys are kept raw and only
            // values are decoded. A pair without '=' becomes that key with value "", an empty pair
            // between "&&" becomes key "", and a trailing '&' simply ends the loop. A repeated key
            // keeps its first position but takes its last value.
            while (pos < queryLen) {
                int ampIdx = query.indexOf('&', pos);
                if (ampIdx == -1) {
                    ampIdx = queryLen;
                }

                String pair = query.substring(pos, ampIdx);
                int eqIdx = pair.indexOf('=');

                String key = (eqIdx == -1) ? pair : pair.substring(0, eqIdx);
                String value = (eqIdx == -1) ? "" : pair.substring(eqIdx + 1);

                // URL解码参数值
                value = urlDecode(value);

                queryParams.put(key, value);
                Log.v(logTag, "顶级参数解析：key=" + key + ", value=" + value);
                pos = ampIdx + 1;
            }
        }

        // 3. 查找forward参数并处理
        String forwardParam = queryParams.get("forward");
        if (!TextUtils.isEmpty(forwardParam)) {
            // forward参数已在顶级解析时解码一次，此处直接使用
            String decodedForwardParam = forwardParam;
            Log.v(logTag, "forward解码后的值: " + decodedForwardParam);

            // 4. 解析forward参数内部的查询参数
            String forwardBaseUrl;
            String forwardQuery;
            // Because forward was decoded once above, a forward written as "y%3FextInfo%3Dabc"
            // arrives here as "y?extInfo=abc", ready to be split again.
            int forwardQueryIndex = decodedForwardParam.indexOf("?");
            if (forwardQueryIndex != -1) {
                forwardBaseUrl = decodedForwardParam.substring(0, forwardQueryIndex);
                forwardQuery = decodedForwardParam.substring(forwardQueryIndex + 1);
                Log.v(logTag, "forward内部查询参数: " + forwardQuery);
            } else {
                forwardBaseUrl = decodedForwardParam;
                forwardQuery = "";
            }

            Map<String, String> forwardParams = new LinkedHashMap<>();
            if (!TextUtils.isEmpty(forwardQuery)) {
                final int fQueryLen = forwardQuery.length();
                int fp = 0;

                // The same parsing rules apply as at the top level, but inner values are decoded a
                // second time here, so a value encoded twice in the original URL comes out plain.
                while (fp < fQueryLen) {
                    int fampIdx = forwardQuery.indexOf('&', fp);
                    if (fampIdx == -1) {
                        fampIdx = fQueryLen;
                    }

                    String fpair = forwardQuery.substring(fp, fampIdx);
                    int feqIdx = fpair.indexOf('=');

                    String fkey = (feqIdx == -1) ? fpair : fpair.substring(0, feqIdx);
                    String fvalue = (feqIdx == -1) ? "" : fpair.substring(feqIdx + 1);

                    // URL解码forward参数的值
                    fvalue = urlDecode(fvalue);

                    forwardParams.put(fkey, fvalue);
                    Log.v(logTag, "forward内部参数解析：key=" + fkey + ", value=" + fvalue);
                    fp = fampIdx + 1;
                }
            }

            // 5. 处理extInfo参数
            String extInfoValue = forwardParams.get("extInfo");
            // Without a non-empty extInfo nothing is rewritten, and the original string is
            // returned rather than a rebuilt one.
            if (TextUtils.isEmpty(extInfoValue)) {
                return originalUrl;
            }

            // For example, extInfo "abc" and contentId "123" give "abc|123|", followed by the app
            // version name, "|" and the channel id from CmsLibary.
            String newExtInfo = contentId;
            if (!TextUtils.isEmpty(extInfoValue)) {
                newExtInfo = extInfoValue + "|" + newExtInfo;
            }
            newExtInfo += "|" + SystemUtils.getVersionName(Libs.get().getContext());
            newExtInfo += "|" + CmsLibary.getChannelId();

            // A leading pipe can only remain here if the decoded extInfo itself began with one;
            // one such pipe is dropped.
            if (newExtInfo.startsWith("|")) {
                newExtInfo = newExtInfo.substring(1);
            }
            // A put on an existing key keeps its place in the LinkedHashMap. So extInfo stays
            // where it was, while tacticMsg, uuid and versionCode are appended at the end, or
            // overwritten in place if already present.
            forwardParams.put("extInfo", newExtInfo);
            Log.v(logTag, "extInfo拼接：old=" + extInfoValue + ", new=" + newExtInfo);

            // 提取program中的tacticMsg
            String tacticMsg = program.getTacticMsg();
            // program must be non-null once extInfo exists, since its method is called without a
            // check; a null tacticMsg is sent as an empty value.
            forwardParams.put("tacticMsg", tacticMsg == null ? "" : tacticMsg);

            // The uuid falls back to an empty string when the config holds no entry for the key.
            forwardParams.put("uuid", StorageManager.getConfig().getString(Constant.UUID_KEY, ""));
            forwardParams.put("versionCode", String.valueOf(SystemUtils.getVersionCode(Libs.get().getContext())));

            Log.v(logTag, "tacticMsg：" + tacticMsg);
            Log.v(logTag, "uuid：" + StorageManager.getConfig().getString(Constant.UUID_KEY, ""));

            // 7. 重新构建forward的查询参数并重新编码值
            StringBuilder newForwardQueryBuilder = new StringBuilder();
            // Keys are written back unencoded and values encoded, so a pair that had no '=' now
            // reads "key=".
            for (Map.Entry<String, String> e : forwardParams.entrySet()) {
                if (newForwardQueryBuilder.length() > 0) {
                    newForwardQueryBuilder.append("&");
                }
                // 重新URL编码参数值
                String encodedValue = urlEncode(e.getValue());
                newForwardQueryBuilder.append(e.getKey()).append("=").append(encodedValue);
            }

            // 8. 重新构建完整的forward URL
            String newForwardParam = forwardBaseUrl;
            // forwardParams holds at least extInfo at this point, so the '?' and the rebuilt query
            // are always appended to the unchanged forward base.
            if (newForwardQueryBuilder.length() > 0) {
                newForwardParam += "?" + newForwardQueryBuilder.toString();
            }

            // 写回forward参数，其值在下方统一URL编码
            queryParams.put("forward", newForwardParam);
        } else {
            Log.v(logTag, "未找到forward参数，无需处理extInfo");
            return originalUrl;
        }

        // 9. 重新构建完整的查询字符串，并对所有参数值进行URL编码
        StringBuilder newQueryBuilder = new StringBuilder();
        // Encoding forward's rebuilt string here, on top of the per-value encoding above, leaves
        // inner values encoded twice in the result, mirroring the two decodes on the way in. Other
        // top-level values are encoded once, so their form can differ from the input; for example,
        // a space decoded from "%20" is written back as "+".
        for (Map.Entry<String, String> e : queryParams.entrySet()) {
            if (newQueryBuilder.length() > 0) {
                newQueryBuilder.append("&");
            }
            // 对参数值进行URL编码
            String encodedValue = urlEncode(e.getValue());
            newQueryBuilder.append(e.getKey()).append("=").append(encodedValue);
        }

        // 10. 组合最终URL
        String finalUrl = baseUrl;
        // baseUrl is reused untouched, and queryParams contains forward here, so a '?' and a query
        // always follow it.
        if (newQueryBuilder.length() > 0) {
            finalUrl += "?" + newQueryBuilder.toString();
        }

        Log.v(logTag, "处理后的最终URL: " + finalUrl);
        return finalUrl;
    }

    /**
     * URL解码工具方法
     */
    private static String urlDecode(String value) {
        // URLDecoder also turns '+' into a space. Malformed percent escapes raise
        // IllegalArgumentException, which this catch does not handle, so it reaches the caller of
        // either public method.
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(logTag, "URL解码失败: " + value, e);
            return value; // 解码失败返回原值
        }
    }

    /**
     * URL编码工具方法
     */
    private static String urlEncode(String value) {
        // URLEncoder writes spaces as '+' and percent-encodes everything except letters, digits
        // and the few characters it leaves as they are. This includes '?', '&', '=' and '|'.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(logTag, "URL编码失败: " + value, e);
            return value; // 编码失败返回原值
        }
    }

    /**
     * Returns the extInfo inside forward after both decoding passes, or the given URL unchanged
     * when the URL is empty or when forward or extInfo is missing. Parsing follows the same rules
     * as appendContentIdToExtInfo, but no base URLs are kept and nothing is rebuilt.
     */
    public static String extractExtInfo(String originalUrl) {

        if (TextUtils.isEmpty(originalUrl)) {
            Log.v(logTag, "URL或contentId为空，直接返回原URL");
            return originalUrl;
        }

        Log.v(logTag, "appendContentIdToExtInfo: originalUrl = " + originalUrl);

        // 1. 分离查询参数
        String query;
        int queryIndex = originalUrl.indexOf("?");

        if (queryIndex != -1) {
            query = originalUrl.substring(queryIndex + 1);
        } else {
            query = "";
        }

        // 2. 解析查询参数
        Map<String, String> queryParams = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(query)) {
            final int queryLen = query.length();
            int pos = 0;

            while (pos < queryLen) {
                int ampIdx = query.indexOf('&', pos);
                if (ampIdx == -1) {
                    ampIdx = queryLen;
                }

                String pair = query.substring(pos, ampIdx);
                int eqIdx = pair.indexOf('=');

                String key = (eqIdx == -1) ? pair : pair.substring(0, eqIdx);
                String value = (eqIdx == -1) ? "" : pair.substring(eqIdx + 1);

                // URL解码参数值
                value = urlDecode(value);

                queryParams.put(key, value);
                Log.v(logTag, "顶级参数解析：key=" + key + ", value=" + value);
                pos = ampIdx + 1;
            }
        }

        // 3. 查找forward参数并处理
        String forwardParam = queryParams.get("forward");
        if (!TextUtils.isEmpty(forwardParam)) {
            // forward参数已在顶级解析时解码一次，此处直接使用
            String decodedForwardParam = forwardParam;
            Log.v(logTag, "forward解码后的值: " + decodedForwardParam);

            // 4. 解析forward参数内部的查询参数
            String forwardQuery;
            int forwardQueryIndex = decodedForwardParam.indexOf("?");
            if (forwardQueryIndex != -1) {
                forwardQuery = decodedForwardParam.substring(forwardQueryIndex + 1);
                Log.v(logTag, "forward内部查询参数: " + forwardQuery);
            } else {
                forwardQuery = "";
            }

            Map<String, String> forwardParams = new LinkedHashMap<>();
            if (!TextUtils.isEmpty(forwardQuery)) {
                final int fQueryLen = forwardQuery.length();
                int fp = 0;

                while (fp < fQueryLen) {
                    int fampIdx = forwardQuery.indexOf('&', fp);
                    if (fampIdx == -1) {
                        fampIdx = fQueryLen;
                    }

                    String fpair = forwardQuery.substring(fp, fampIdx);
                    int feqIdx = fpair.indexOf('=');

                    String fkey = (feqIdx == -1) ? fpair : fpair.substring(0, feqIdx);
                    String fvalue = (feqIdx == -1) ? "" : fpair.substring(feqIdx + 1);

                    // URL解码forward参数的值
                    fvalue = urlDecode(fvalue);

                    forwardParams.put(fkey, fvalue);
                    Log.v(logTag, "forward内部参数解析：key=" + fkey + ", value=" + fvalue);
                    fp = fampIdx + 1;
                }
            }

            // 5. 处理extInfo参数，为空时返回原URL
            String extInfoValue = forwardParams.get("extInfo");
            if (TextUtils.isEmpty(extInfoValue)) {
                return originalUrl;
            }
            return extInfoValue;
        } else {
            Log.v(logTag, "未找到forward参数，无需处理extInfo");
            return originalUrl;
        }
    }
}
