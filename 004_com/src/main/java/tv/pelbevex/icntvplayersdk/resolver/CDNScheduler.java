/*
 * Rewrites on-demand and live playback URLs so they point at alternate CDN hosts obtained from a
 * dispatch service. The first getInstance call fetches the full on-demand host table in the
 * constructor, so that call blocks on the network. Configuration values must be set before it, or
 * the request carries the text null for them. getVodCDNScheduleUrl tries the stored table, then a
 * per-host request, and falls back to the original URL. getLiveCDNScheduleUrl makes up to three
 * requests and falls back to an empty string.
 */
package tv.pelbevex.icntvplayersdk.resolver;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2ext.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CDNScheduler  对点播/直播的播放链接进行备用域名的更换
 */
public class CDNScheduler {

    private static final String TAG = "CDNScheduler";
    private static CDNScheduler mInstance = null;
    private static final String CDNSCHEDULER_DEFAULT_URL = "https://dispatch.cloud.example";
    private static final String CDNSCHEDULER_LIVE_PATH = "/cdn-schedule/api/getVlUrl3.json?";
    private static final String CDNSCHEDULER_VOD_PATH = "/cdn-schedule/api/getVodUrl3.json?";
    private static final String CDNSCHEDULER_DOMIAN_PATH = "/cdn-schedule/api/getAllVodUrl3.json?";
    private static final int LIVE_TRY_TIMES = 3;


    /**
     * Live cache: one entry per original live URL, each holding the alternate URLs last returned
     * for it; entries are replaced but never expired.
     */
    private ArrayList<LiveCachedDomains> mLiveCachedDomains = new ArrayList<>();
    /**
     * Filled only by updateVodDomain during construction; each entry maps one source host to a
     * non-empty list of alternate hosts.
     */
    private ArrayList<VodDomains> mCdnVodDomains = new ArrayList<>();

    private CDNScheduler() {
        updateVodDomain();
    }

    public static CDNScheduler getInstance() {
        if (mInstance == null) {
            synchronized (CDNScheduler.class) {
                if (mInstance == null) {
                    mInstance = new CDNScheduler();
                }
            }
        }
        return mInstance;
    }

    /**
     * Removes every existing entry whose original URL equals key before appending the new one,
     * which keeps at most one entry per key.
     */
    private void updateCachedLiveCDN(String key, ArrayList<String> domains) {
        Iterator<LiveCachedDomains> iterator = mLiveCachedDomains.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().mOriginalLiveUrl.equals(key)) {
                iterator.remove();
            }
        }
        mLiveCachedDomains.add(new LiveCachedDomains(key, domains));
    }

    private String getCachedLiveCDNUrl(String key) {

        for (LiveCachedDomains var : mLiveCachedDomains) {
            if (var.mExchangeDomains.contains(key)) {
                int size = var.mExchangeDomains.size();
                int value = (int) ((Math.random() * 1000) % size);
                return var.mExchangeDomains.get(value);
            }
        }

        return null;
    }

    /**
     * 网络更新点播CDN域名
     *
     */

    private void updateVodDomain() {
        // A null or empty dispatch URL from Configuration falls back to the built-in default; the
        // app key and channel ID are appended without encoding.
        String url = Configuration.getInstance().getCdnDispatchUrl();
        String cdnUrl = TextUtils.isEmpty(url) ? CDNSCHEDULER_DEFAULT_URL : url;
        String urlStr = cdnUrl + CDNSCHEDULER_DOMIAN_PATH + "appKey=" + Configuration.getInstance().getAppKey() + "&" + "channelId=" + Configuration.getInstance().getChannelId();

        try {

            String response = HttpRequest.httpRequest(urlStr);
            if (!TextUtils.isEmpty(response)) {

                JSONObject jsonObject = new JSONObject(response);
                String code = jsonObject.optString("code");
                // Any code other than "0000", including a missing one (which optString turns into
                // an empty string), returns with the table left empty.
                if (!TextUtils.equals("0000", code)) {
                    Log.w(TAG, "code is not 0000 " + "code = " + code + " msg = " + jsonObject.optString("msg"));
                    return;
                }

                JSONObject result = jsonObject.optJSONObject("result");
                if (result != null) {
                    JSONArray vodDomains = result.optJSONArray("vodDomains");

                    if (vodDomains != null) {
                        for (int i = 0; i < vodDomains.length(); i++) {
                            // getJSONObject throws JSONException for a non-object element, which
                            // ends the loop in the catch below and keeps only the hosts added
                            // before it.
                            JSONObject vodDomain = vodDomains.getJSONObject(i);
                            if (vodDomain != null) {
                                String domain = vodDomain.optString("vodDomain");
                                if (!TextUtils.isEmpty(domain)) {
                                    // optJSONArray returns null if "exchangeDomain" is missing,
                                    // and that host is skipped.
                                    JSONArray exchangeDomains = vodDomain.optJSONArray("exchangeDomain");

                                    if (exchangeDomains != null && exchangeDomains.length() > 0) {
                                        // Blank alternate names are dropped, and a host with none
                                        // left is not added; this keeps every stored list
                                        // non-empty for the modulo in getExchangeDomain.
                                        ArrayList<String> exchangeDomain = new ArrayList<>();
                                        for (int j = 0; j < exchangeDomains.length(); j++) {
                                            String tmp = exchangeDomains.optString(j);
                                            if (!TextUtils.isEmpty(tmp)) {
                                                exchangeDomain.add(tmp);
                                            }
                                        }

                                        if (exchangeDomain.size() > 0) {
                                            mCdnVodDomains.add(new VodDomains(domain, exchangeDomain));
                                        }
                                    }
                                }
                            }

                        }
                    } else {
                        Log.w(TAG, "vodDomains is null");
                    }
                } else {
                    Log.w(TAG, "result is null");
                }
            }

        } catch (IOException e) {
            // Failures are only printed and the scheduler is still built, so on-demand lookups
            // then go to the per-host request.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从缓存中随机选取点播备用域名
     */
    String getExchangeDomain(String domain) {

        for (VodDomains vodDomain : mCdnVodDomains) {
            if (vodDomain.mDomains.equals(domain)) {

                int domainSize = vodDomain.mExchangeDomains.size();
                // Math.random() * 1000 lies in [0, 1000), and the remainder by the list size lies
                // in [0, size), so the cast gives a valid index. For example, 0.4567 gives 456.7,
                // which with three alternates leaves 0.7 and index 0.
                int dst = (int) ((Math.random() * 1000) % domainSize);

                return vodDomain.mExchangeDomains.get(dst);
            }
        }

        return null;
    }

    /**
     * 点播播放播放串解析
     *
     * @param urlStr 原始URL
     */
    String getVodCDNScheduleUrl(String urlStr) {

        String domain = Uri.parse(urlStr).getHost();
        Log.i(TAG, "updateVodUrl domain = " + domain);
        if (TextUtils.isEmpty(domain)) {
            Log.i(TAG, "hostName is null, return the original url");
            return urlStr;
        }

        /**** 首先从本地查找并替换 ****/
        String dstDomain = getExchangeDomain(domain);
        if (!TextUtils.isEmpty(dstDomain)) {
            Log.i(TAG, "get CDN domain from cached, domain=" + dstDomain);
            // String.replace swaps every occurrence of the host text anywhere in the URL, not only
            // in the authority part.
            return urlStr.replace(domain, dstDomain);
        }

        /**** 无法从本地找到，从网络请求 ****/
        String url = Configuration.getInstance().getCdnDispatchUrl();
        String cdnUrl = TextUtils.isEmpty(url) ? CDNSCHEDULER_DEFAULT_URL : url;

        // Unlike the live request, the host goes into the domain parameter without encoding, and a
        // successful answer here is not added to the stored table.
        String vodUrlStr = cdnUrl + CDNSCHEDULER_VOD_PATH + "appKey=" + Configuration.getInstance().getAppKey() + "&" + "channelId=" + Configuration.getInstance().getChannelId() + "&domain=" + domain;
        // The label lets break request leave the try block on a bad code, a missing result or an
        // empty list. Those cases reach the shared fallback at the end, which returns the original
        // URL.
        request:
        try {

            String response = HttpRequest.httpRequest(vodUrlStr);
            Log.d(TAG, "updateVodUrl response = " + response);

            if (TextUtils.isEmpty(response)) {
                Log.w(TAG, "response is null, return original url");
                return urlStr;
            }

            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.optString("code");
            if (!TextUtils.equals("0000", code)) {
                Log.w(TAG, "updateVodDomain the code is " + code + " msg= " + jsonObject.optString("msg"));
                break request;
            }

            JSONObject result = jsonObject.optJSONObject("result");
            if (result == null) {
                Log.w(TAG, "result is null");
                break request;
            }

            JSONArray ecUrlList = result.optJSONArray("ecUrlList");
            if (ecUrlList == null || ecUrlList.length() <= 0) {
                Log.w(TAG, "ecUrlList is null");
                break request;
            }

            int position = (int) ((Math.random() * 1000) % ecUrlList.length());
            String selectedCdnDomain = ecUrlList.optString(position);
            // If the randomly picked entry is blank, no other entry is tried; control falls
            // through to the original URL.
            if (!TextUtils.isEmpty(selectedCdnDomain)) {
                return urlStr.replace(domain, selectedCdnDomain);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "can not exchange the cdn url, return the original");
        return urlStr;
    }

    /**
     * 直播CDN地址交换
     */
    String getLiveCDNScheduleUrl(String urlStr) {

        /**** 首先从本地缓存中查找 ****/
        String url = getCachedLiveCDNUrl(urlStr);
        if (!TextUtils.isEmpty(url)) {
            Log.i(TAG, "getLiveCDNScheduleUrl from cached, url=" + url);
            return url;
        }

        Log.e(TAG, "exchange LiveUrl fail from cache, exchange LiveUrl from network interface");

        /**** 缓存中找不到，跑网络接口请求 ****/
        String rootUrl = Configuration.getInstance().getCdnDispatchUrl();
        String cdnUrl = TextUtils.isEmpty(rootUrl) ? CDNSCHEDULER_DEFAULT_URL : rootUrl;

        // The whole original live URL is encoded with Uri.encode and sent as the domain parameter,
        // so its scheme, path and query characters travel as one value.
        String liveUrlStr = cdnUrl + CDNSCHEDULER_LIVE_PATH + "appKey=" + Configuration.getInstance().getAppKey() + "&" + "channelId=" + Configuration.getInstance().getChannelId() + "&domain=" + Uri.encode(urlStr);
        Log.d(TAG, "getLiveCDNScheduleUrl request url=" + liveUrlStr);
        // The request URL is built once and reused. An empty response, a non-"0000" code, a
        // missing result, an empty or all-blank list, or an IOException or JSONException each use
        // up one of the attempts.
        for (int i = 0; i < LIVE_TRY_TIMES; i++) {
            Log.i(TAG, "GetLiveUrl from interface ");

            try {
                String response = HttpRequest.httpRequest(liveUrlStr);
                if (TextUtils.isEmpty(response)) {
                    continue;
                }

                JSONObject jsonObject = new JSONObject(response);
                String code = jsonObject.optString("code");
                if (!"0000".equals(code)) {
                    Log.w(TAG, "get live url failed , code = " + code + " msg = " + jsonObject.optString("msg"));
                    continue;
                }

                JSONObject result = jsonObject.optJSONObject("result");
                if (result == null) {
                    Log.w(TAG, "get live url failed, result is null");
                    continue;
                }

                JSONArray ecUrlList = result.optJSONArray("ecUrlList");
                if (ecUrlList == null || ecUrlList.length() <= 0) {
                    Log.w(TAG, "get live url failed, ecUrlList is null");
                    continue;
                }

                ArrayList<String> ecUrl = new ArrayList<>();
                for (int j = 0; j < ecUrlList.length(); j++) {
                    String cUrl = ecUrlList.optString(j);
                    if (!TextUtils.isEmpty(cUrl)) {
                        ecUrl.add(cUrl);
                    }
                }
                if (ecUrl.size() <= 0) {
                    continue;
                }

                // Stores the cleaned list under the original URL, replacing any older list, then
                // returns one entry chosen with the same random index as getExchangeDomain.
                // Entries are used as whole URLs, not as hosts to substitute.
                updateCachedLiveCDN(urlStr, ecUrl);
                int position = (int) ((Math.random() * 1000) % ecUrl.size());
                return ecUrl.get(position);

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.i(TAG, "exchange LiveUrl fail from interface, return empty url");
        // After every attempt fails, the caller gets an empty string rather than the original URL
        // as in the on-demand path, and must handle that case.
        return "";
    }

    /**
     * Pairs a source host with its alternates; as a non-static inner class, each instance also
     * holds a reference to the scheduler.
     */
    private class VodDomains {

        VodDomains(String domain, ArrayList<String> exchangeDomains) {
            mDomains = domain;
            mExchangeDomains = exchangeDomains;
        }

        ArrayList<String> mExchangeDomains;
        String mDomains;
    }

    private class LiveCachedDomains {

        LiveCachedDomains(String key, ArrayList<String> value) {
            mOriginalLiveUrl = key;
            mExchangeDomains = value;

        }

        String mOriginalLiveUrl;
        ArrayList<String> mExchangeDomains;
    }

}
