/*
 * Fetches ad descriptions for one playback session from AdPlugin, or takes a response from a mock
 * or from the caller, and turns them into typed ad lists kept in one map keyed by slot name. The
 * V2 parser runs when mExtend contains "apiversion=2.0" or the V2 mock flag is set; otherwise the
 * V1 parser runs. Each video material is looked up in the local ad cache through
 * AdPlugin.getLocalAd and registered with VideoDataService.addProgram. The handle that addProgram
 * writes then replaces the material's file path. Play-time totals per phase build up during
 * parsing and are read through the getters afterwards. The request methods return the same map
 * object each time and clear it at the start of the next request.
 */
package tv.pelbevex.icntvplayersdk.mediaplayer;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.android.exoplayer2ext.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.pelbevex.icntvplayersdk.Constants;
import tv.pelbevex.icntvplayersdk.MockServerForMediaPlayer;
import tv.pelbevex.icntvplayersdk.ad.V1.AdParserInternalV1;
import tv.pelbevex.icntvplayersdk.ad.V2.AdParserInternalV2;
import tv.pelbevex.icntvplayersdk.ad.V2.bean.AdRootValue;
import tv.pelbevex.icntvplayersdk.ad.V2.bean.AdTypeItem;
import tv.pelbevex.icntvplayersdk.ad.V2.bean.AdTypeList;
import tv.pelbevex.icntvplayersdk.been.FlipADInfo;
import tv.pelbevex.icntvplayersdk.been.FloatADInfo;
import tv.pelbevex.icntvplayersdk.been.MaterialInfo;
import tv.pelbevex.icntvplayersdk.been.PlayerAdInfo;
import tv.pelbevex.icntvplayersdk.been.PlayerAdInfos;
import tv.pelbevex.icntvplayersdk.playerutils.DisplayUtil;
import tv.pelbevex.icntvplayersdk.plugin.AdPlugin;
import tv.pelbevex.vds.VideoDataService;

/**
 * Keeps per-request state in plain fields (ids, extend string, totals, result map) that each
 * request overwrites and later calls such as reportAdSystemV1 read back. Call requestADInfo or
 * requestADInfoFromLocal first, then read the returned map and the duration getters.
 */
public class PelbevexAdManager {
    private String TAG = PelbevexAdManager.class.getSimpleName();
    private Context mContext;
    /**
     * These slot names have two uses: requestADInfo joins them with commas to build the request
     * type, and the parsers use them as keys in adInfoDatasMap. Clock ads are the one exception,
     * because they are stored under the key "flip" rather than under AD_Type_clock.
     */
    public static final String AD_Type_open = "open";
    public static final String AD_Type_before = "before";
    public static final String AD_Type_before_carousel = "carousel_before";
    public static final String AD_Type_before_live ="before_live";
    public static final String AD_Type_middle = "middle";
    public static final String AD_Type_after = "after";
    public static final String AD_Type_float = "float";
    public static final String AD_Type_pause = "pause";
    public static final String AD_Type_clock = "clock";
    public static final String AD_Type_motivate = "motivate";
    public static final String AD_Type_fast = "fast";
    /**
     * Compared case-insensitively with a material's m_type, or with an item's type in V2, to
     * decide whether the material goes through cache lookup and addProgram (video) or is read as
     * an overlay picture (image).
     */
    private final String AD_FLAG_VIDEO = "video";
    private final String AD_FLAG_IMAGE = "image";
    private final String floatADImageViewTAG = "floatImageView";
    /**
     * These request parameters are overwritten only when requestADInfo actually issues a request,
     * meaning mAdSDK is non-null and isADRequest is true. Otherwise they keep the values from the
     * previous request, and reportAdSystemV1 still reads mSeriesID and mExtend from there.
     */
    private String mPosition = "";
    private String mSeriesID = "";
    private String mColumnId = "";
    private String mProgramID = "";
    private String mDuration = "";
    private String mExtend = "";
    /**
     * Result map shared by both parsers and returned to the caller. Slot values are Lists of the
     * wrapper classes below, except "float", which holds one FloatADInfo, and "flip", which holds
     * one FlipADInfo. Both of those may be null.
     */
    private Map<String,Object> adInfoDatasMap;
    /**
     * Sums of m_playTime over the parsed materials, after a non-positive time has been replaced by
     * 15. Both parsers reset them only when the response actually holds slots. The V2 parser never
     * adds to middleAdDurationTotal.
     */
    private int beforeAdDurationTotal = 0;
    private int middleAdDurationTotal = 0;
    private int afterAdDurationTotal = 0;
    /**
     * Needed by every branch that handles a video material, because addProgram is called on it
     * without a null check. Both request methods assign it before they parse.
     */
    private VideoDataService mVideoDataService;
    private Map<String, String> mExtendMap;
    /**
     * Taken once from AdPlugin.getInstance in the constructor. All getAD, getLocalAd and report
     * calls go through it, and each is guarded by a null check.
     */
    private AdPlugin mAdSDK;
    private boolean isInitAdSDK = false;

    /**
     * Matched as a plain substring of mExtend, not parsed as a key-value pair. A value such as
     * "apiversion=2.05" therefore also selects V2.
     */
    private static final String AD_API_VERSION_KEY = "apiversion=2.0";


    /**
     * The wrapper classes below all extend MaterialInfo, but the parsers fill only the extra
     * fields declared here. The material itself is reached through getMaterialInfo, not through
     * the inherited fields.
     */
    public static class FastAdInfo extends MaterialInfo{
        String m_aid;
        String m_mid;
        String m_ad_type;
        /**
         * Holds the very MaterialInfo object taken from the parsed response, not a copy. The
         * play-time default and the handle that replaces m_filePath, both written after
         * setMaterialInfo, are therefore visible through this reference.
         */
        MaterialInfo materialInfo;

        public FastAdInfo() {
        }

        public String getM_ad_type() {
            return m_ad_type;
        }

        public String getM_aid() {
            return m_aid;
        }

        public String getM_mid() {
            return m_mid;
        }

        public MaterialInfo getMaterialInfo() {
            return materialInfo;
        }


        public void setM_ad_type(String m_ad_type) {
            this.m_ad_type = m_ad_type;
        }

        public void setM_aid(String m_aid) {
            this.m_aid = m_aid;
        }

        public void setM_mid(String m_mid) {
            this.m_mid = m_mid;
        }


        public void setMaterialInfo(MaterialInfo materialInfo) {
            this.materialInfo = materialInfo;
        }
    }

    /**
     * Built only by handleMotivateAdsV2 from the "motivate" slot of a V2 response, and stored as a
     * List under AD_Type_motivate.
     */
    public static class MotivateAdInfo extends MaterialInfo{
        String m_aid;
        String m_mid;
        String m_ad_type;
        MaterialInfo materialInfo;

        public MotivateAdInfo() {
        }

        public String getM_ad_type() {
            return m_ad_type;
        }

        public String getM_aid() {
            return m_aid;
        }

        public String getM_mid() {
            return m_mid;
        }

        public MaterialInfo getMaterialInfo() {
            return materialInfo;
        }


        public void setM_ad_type(String m_ad_type) {
            this.m_ad_type = m_ad_type;
        }

        public void setM_aid(String m_aid) {
            this.m_aid = m_aid;
        }

        public void setM_mid(String m_mid) {
            this.m_mid = m_mid;
        }


        public void setMaterialInfo(MaterialInfo materialInfo) {
            this.materialInfo = materialInfo;
        }
    }

    /**
     * Built only by handleOpenAdsV2 from the "open" slot of a V2 response. Its play time counts
     * toward the pre-roll total.
     */
    public static class OpenAdInfo extends MaterialInfo{
        String m_aid;
        String m_mid;
        String m_ad_type;
        MaterialInfo materialInfo;

        public OpenAdInfo() {
        }

        public String getM_ad_type() {
            return m_ad_type;
        }

        public String getM_aid() {
            return m_aid;
        }

        public String getM_mid() {
            return m_mid;
        }

        public MaterialInfo getMaterialInfo() {
            return materialInfo;
        }


        public void setM_ad_type(String m_ad_type) {
            this.m_ad_type = m_ad_type;
        }

        public void setM_aid(String m_aid) {
            this.m_aid = m_aid;
        }

        public void setM_mid(String m_mid) {
            this.m_mid = m_mid;
        }


        public void setMaterialInfo(MaterialInfo materialInfo) {
            this.materialInfo = materialInfo;
        }
    }

    /**
     * Used for three slots: "before", "before_live" and "carousel_before". Carousel entries end up
     * under the before or before_live key depending on playType.
     */
    public static class BeforeInfo extends MaterialInfo{
        String m_aid;
        String m_mid;
        String m_ad_type;
        MaterialInfo materialInfo;

        public BeforeInfo() {
        }

        public String getM_ad_type() {
            return m_ad_type;
        }

        public String getM_aid() {
            return m_aid;
        }

        public String getM_mid() {
            return m_mid;
        }

        public MaterialInfo getMaterialInfo() {
            return materialInfo;
        }


        public void setM_ad_type(String m_ad_type) {
            this.m_ad_type = m_ad_type;
        }

        public void setM_aid(String m_aid) {
            this.m_aid = m_aid;
        }

        public void setM_mid(String m_mid) {
            this.m_mid = m_mid;
        }


        public void setMaterialInfo(MaterialInfo materialInfo) {
            this.materialInfo = materialInfo;
        }
    }

    /**
     * Built only by the V1 parser. The V2 parser logs middle slots and drops them, so MiddleInfo
     * lists appear only for V1 responses.
     */
    public static class MiddleInfo extends MaterialInfo{
        String m_aid;
        String m_mid;
        String m_ad_type;
        MaterialInfo materialInfo;

        public MiddleInfo() {
        }

        public String getM_ad_type() {
            return m_ad_type;
        }

        public String getM_aid() {
            return m_aid;
        }

        public String getM_mid() {
            return m_mid;
        }

        public MaterialInfo getMaterialInfo() {
            return materialInfo;
        }


        public void setM_ad_type(String m_ad_type) {
            this.m_ad_type = m_ad_type;
        }

        public void setM_aid(String m_aid) {
            this.m_aid = m_aid;
        }

        public void setM_mid(String m_mid) {
            this.m_mid = m_mid;
        }


        public void setMaterialInfo(MaterialInfo materialInfo) {
            this.materialInfo = materialInfo;
        }
    }

    /**
     * Built by handleAfterAdsV2 and by the V1 after block. Its play time goes into
     * afterAdDurationTotal instead of the pre-roll total.
     */
    public static class AfterInfo extends MaterialInfo{
        String m_aid;
        String m_mid;
        String m_ad_type;
        MaterialInfo materialInfo;

        public AfterInfo() {
        }

        public String getM_ad_type() {
            return m_ad_type;
        }

        public String getM_aid() {
            return m_aid;
        }

        public String getM_mid() {
            return m_mid;
        }

        public MaterialInfo getMaterialInfo() {
            return materialInfo;
        }


        public void setM_ad_type(String m_ad_type) {
            this.m_ad_type = m_ad_type;
        }

        public void setM_aid(String m_aid) {
            this.m_aid = m_aid;
        }

        public void setM_mid(String m_mid) {
            this.m_mid = m_mid;
        }


        public void setMaterialInfo(MaterialInfo materialInfo) {
            this.materialInfo = materialInfo;
        }
    }

    /**
     * Holder for an image ad together with the ImageView that shows it, its material ids, its
     * picture URL and a visibility flag that starts as false. None of the parsing code in this
     * class creates one.
     */
    public static class PauseInfo{
        boolean isShow = false;
        ImageView imageView;
        MaterialInfo materialInfo;
        String m_aid;
        String m_mid;
        String m_id;
        String imageUrl;

        public PauseInfo() {

        }

        public String getImageUrl() {
            return imageUrl;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public String getM_aid() {
            return m_aid;
        }

        public String getM_id() {
            return m_id;
        }

        public String getM_mid() {
            return m_mid;
        }

        public MaterialInfo getMaterialInfo() {
            return materialInfo;
        }

        public boolean isShow() {
            return isShow;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }

        public void setM_aid(String m_aid) {
            this.m_aid = m_aid;
        }

        public void setM_id(String m_id) {
            this.m_id = m_id;
        }

        public void setM_mid(String m_mid) {
            this.m_mid = m_mid;
        }

        public void setMaterialInfo(MaterialInfo m_material) {
            this.materialInfo = m_material;
        }

        public void setShow(boolean show) {
            isShow = show;
        }
    }

    /**
     * Fetches the AdPlugin singleton. No request is made here; state is filled by the request
     * methods.
     */
    public PelbevexAdManager() {
        mAdSDK = AdPlugin.getInstance();
    }

    /**
     * Clears the shared map, stores the request parameters, and picks the slot list from playType
     * and subType. For example, playType "0" with subType 0 asks for "before,after,middle", and
     * playType "1" with subType 4 asks for "carousel_before". It then fetches the response (or the
     * mock) and hands it to the V1 or V2 parser. The returned map is empty when ads are disabled,
     * when the response is empty, or when playType is neither "0" nor "1".
     */
    public Map<String,Object> requestADInfo(Context context, String playType, String position, String columnId, String seriesID, String programID,
                         String duration, String uuid, String userId, String model, String terminalId, String extend, VideoDataService service, int subType, boolean isADRequest) {
        Log.i(TAG, "requestADInfo: adModel="+subType);
        this.mContext = context;

        // The map is created lazily and cleared on every call. A caller holding the map from an
        // earlier call sees it emptied, and then refilled, by this one.
        if (adInfoDatasMap == null) {
            adInfoDatasMap = new HashMap<>();
        }
        adInfoDatasMap.clear();
        if (mAdSDK != null && isADRequest) {
            mColumnId = columnId;
            mSeriesID = seriesID;
            mProgramID = programID;
            mPosition = position;
            mDuration = duration;
            mExtend = extend;
            // Parsed from the new extend string on each request, alongside mExtend, so both always
            // describe the same request.
            mExtendMap = DisplayUtil.getExtendMap(mExtend);
            mVideoDataService = service;

            String adType = "";
            // playType is compared with "0" and "1" as strings, case-insensitively. For subType
            // values that match no branch, such as 2 under playType "0", adType stays empty and
            // the request below still goes ahead with an empty type.
            if (playType.equalsIgnoreCase(String.valueOf(0))) {
                if (subType == 0) {
                    adType = AD_Type_before + "," + AD_Type_after + "," + AD_Type_middle;
                }else if(subType == 1){
                    adType = AD_Type_after + "," + AD_Type_middle;
                }else if(subType == 3){
                    adType = AD_Type_middle;
                }else if(subType == 4){
                    adType = AD_Type_before_carousel;
                }else if(subType == 2){
                    Log.d(TAG, "Don't need to request ads");
                }
            }else if (playType.equalsIgnoreCase(String.valueOf(1))) {
                if (subType == 0) {
                    adType = AD_Type_before_live;
                }else if(subType == 4){
                    adType = AD_Type_before_carousel;
                }else {
                    Log.d(TAG, "Don't need to request ads");
                }
            }else {
                // Any other playType leaves without requesting. By this point the id fields and
                // mVideoDataService have already been overwritten with this call's values.
                return adInfoDatasMap;
            }

            Log.i(TAG,"Request adType = "+adType);
            String result = null;
            // When MOCK_AD_RESPONSE is set, the real getAD call is skipped and the mock live
            // pre-roll response is used instead, whatever adType was built.
            if (mAdSDK != null && !MockServerForMediaPlayer.MOCK_AD_RESPONSE) {
                result = mAdSDK.getAD(adType, mColumnId, mSeriesID, mPosition, mDuration, uuid, userId, model, terminalId, mExtend);
            }
            if(MockServerForMediaPlayer.MOCK_AD_RESPONSE) {
                result = MockServerForMediaPlayer.mockLiveBeforeV2();
            }
            if (result != null && !TextUtils.isEmpty(result)) {
                // The version check reads mExtend, which was assigned earlier in this same call,
                // so the choice follows this request's extend string. The V2 mock flag forces V2
                // whatever extend says.
                if(isNewAdSystemApiVersion() || MockServerForMediaPlayer.MOCK_AD_SYSTEM_V2) {
                    Log.d(TAG, "Ad system version 2.0, response:" + result);
                    AdRootValue adRootValue = AdParserInternalV2.parse(result);
                    parseADResponseV2(adRootValue, playType);
                }else{
                    Log.d("TAG","Ad system version 1.0, response:" + result);
                    List<PlayerAdInfos> adInfoList = AdParserInternalV1.parseAdInfo(result);
                    parseADResponseData(adInfoList, playType);
                }

            } else {
                Log.d(TAG, "requestADInfo----------------->result is null");
            }
        }else {
            Log.d(TAG, "requestADInfo  mAdSDK is null! isInitAdSDK:" + isInitAdSDK);
        }
        return adInfoDatasMap;
    }

    /**
     * Parses a response the caller already holds, without calling getAD. Only context, service and
     * extend are updated. The id fields, including mSeriesID used by reportAdSystemV1, keep their
     * values from the last requestADInfo. getLocalAd is still used for video materials when mAdSDK
     * is set.
     */
    public Map<String,Object> requestADInfoFromLocal(Context context, String playType, VideoDataService service, String adResponse, String extend) {
        this.mContext = context;
        this.mVideoDataService = service;
        if (adInfoDatasMap == null){
            adInfoDatasMap = new HashMap<>();
        }
        adInfoDatasMap.clear();
        mExtend = extend;
        mExtendMap = DisplayUtil.getExtendMap(extend);
        // An empty or null response leaves the map cleared and the duration totals unchanged from
        // the previous parse.
        if (adResponse != null && !TextUtils.isEmpty(adResponse)) {
            if (isNewAdSystemApiVersion() || MockServerForMediaPlayer.MOCK_AD_SYSTEM_V2) {
                Log.d(TAG, "Ad system version 2.0, response:" + adResponse);
                AdRootValue adRootValue = AdParserInternalV2.parse(adResponse);
                parseADResponseV2(adRootValue, playType);
            } else {
                Log.d("TAG", "Ad system version 1.0, response:" + adResponse);
                List<PlayerAdInfos> adInfoList = AdParserInternalV1.parseAdInfo(adResponse);
                parseADResponseData(adInfoList, playType);
            }
        }else{
            Log.d(TAG, "requestADInfoFromLocal result is null");
        }
        return adInfoDatasMap;
    }

    /**
     * Walks every slot of a V2 response and stores each non-empty result list under its slot key.
     * A null root or empty adspaces returns before the reset, so the totals keep their previous
     * values. Slot keys are matched exactly and case-sensitively.
     */
    private void parseADResponseV2(AdRootValue adRootValue, String playType){
        if(adRootValue != null){
            Map<String, AdTypeList> adTypeListMap = adRootValue.adspaces;
            if(adTypeListMap != null && !adTypeListMap.isEmpty()){
                if (adInfoDatasMap == null){
                    adInfoDatasMap = new HashMap<>();
                }
                adInfoDatasMap.clear();
                beforeAdDurationTotal = 0;
                middleAdDurationTotal = 0;
                afterAdDurationTotal = 0;
                // The order follows the adspaces map. A response that holds both "before" and
                // "carousel_before" for playType "0" writes AD_Type_before twice, and whichever
                // slot comes later wins.
                for (Map.Entry<String, AdTypeList> entry:adRootValue.getAdspaces().entrySet()) {
                    String adType = entry.getKey();
                    AdTypeList adTypeList = entry.getValue();
                    if(adTypeList != null) {
                        if (adType.equals(AD_Type_motivate)) {
                            List<MotivateAdInfo> motivateAdInfos = handleMotivateAdsV2(adTypeList);
                            // An empty list is not stored, so callers detect a missing slot by an
                            // absent key rather than by an empty list.
                            if(!motivateAdInfos.isEmpty()) {
                                adInfoDatasMap.put(AD_Type_motivate, motivateAdInfos);
                            }
                        } else if (adType.equals(AD_Type_fast)) {
                            List<FastAdInfo> fastAdInfos = handleFastAdsV2(adTypeList);
                            if(!fastAdInfos.isEmpty()) {
                                adInfoDatasMap.put(AD_Type_fast, fastAdInfos);
                            }
                        } else if (adType.equals(AD_Type_open)) {
                            List<OpenAdInfo> openAdInfos = handleOpenAdsV2(adTypeList);
                            if(!openAdInfos.isEmpty()) {
                                adInfoDatasMap.put(AD_Type_open, openAdInfos);
                            }
                        } else if (adType.equals(AD_Type_before)) {
                            List<BeforeInfo> beforeInfos = handlePreAdsV2(adTypeList);
                            if(!beforeInfos.isEmpty()) {
                                adInfoDatasMap.put(AD_Type_before, beforeInfos);
                            }
                        } else if (adType.equals(AD_Type_middle)) {
                            // Middle slots are neither stored nor counted in middleAdDurationTotal
                            // on the V2 path.
                            Log.e(TAG, "MediaPlayer unsupported middle ad type");
                        } else if (adType.equals(AD_Type_before_live)){
                            List<BeforeInfo> beforeInfos = handlePreAdsV2(adTypeList);
                            if(!beforeInfos.isEmpty()) {
                                adInfoDatasMap.put(AD_Type_before_live, beforeInfos);
                            }
                        }else if (adType.equals(AD_Type_after)) {
                            List<AfterInfo> afterInfos = handleAfterAdsV2(adTypeList);
                            if(!afterInfos.isEmpty()) {
                                adInfoDatasMap.put(AD_Type_after, afterInfos);
                            }
                        }else if (adType.equals(AD_Type_before_carousel)) {
                            // Carousel pre-rolls are stored under the VOD key when playType is "0"
                            // and under the live key for any other value.
                            List<BeforeInfo> beforeCarouselInfos = handlePreAdsV2(adTypeList);
                            if(!beforeCarouselInfos.isEmpty()) {
                                if (playType.equalsIgnoreCase(String.valueOf(0))) {
                                    Log.i(TAG, "add AD_Type_before_carousel as vod before");
                                    adInfoDatasMap.put(AD_Type_before, beforeCarouselInfos);
                                } else {
                                    Log.i(TAG, "add AD_Type_before_carousel as live before");
                                    adInfoDatasMap.put(AD_Type_before_live, beforeCarouselInfos);
                                }
                            }
                        }else {
                            Log.e(TAG, "unsupported ad type:" + adType);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one MotivateAdInfo per item. The default play time is written into the item's shared
     * material object, and video items get their path swapped for an addProgram handle before the
     * empty-path filter runs. For example, an item with m_playTime 0 becomes 15 and is kept only
     * if its final path is non-empty.
     */
    private List<MotivateAdInfo> handleMotivateAdsV2(AdTypeList adTypeList) {
        Log.d(TAG, "handleMotivateAdsV2");
        List<MotivateAdInfo> motivateAdInfos = new ArrayList<>();
        motivateAdInfos.clear();
        List<AdTypeItem> adTypeItemList = adTypeList.items;
        for (int j = 0; j < adTypeItemList.size(); j++) {
            MotivateAdInfo motivateInfo = new MotivateAdInfo();
            AdTypeItem adTypeItem = adTypeItemList.get(j);
            motivateInfo.setMaterialInfo(adTypeItem.compatMaterialInfo);
            MaterialInfo motivateMaterial = adTypeItem.compatMaterialInfo;
            if(motivateMaterial.m_playTime <= 0) {
                motivateMaterial.m_playTime = 15;
            }
            // Motivate, fast and open ads all add to the pre-roll total. The total grows before
            // the empty-path filter below, so a dropped item still counts. parseADResponseV2 sets
            // the totals back to 0 before each response is parsed.
            beforeAdDurationTotal += motivateMaterial.m_playTime;
            motivateInfo.setM_aid(adTypeItem.aid);
            motivateInfo.setM_mid(adTypeItem.mid);
            motivateInfo.setM_ad_type(adTypeItem.ad_type);
            Log.d(TAG,"motivate ad info, play_time:" + motivateInfo.materialInfo.m_playTime
                    +", url:"+motivateInfo.materialInfo.m_filePath+", beforeAdDurationTotal:"+beforeAdDurationTotal);
            // Item types other than video, such as images, keep the path from the response
            // untouched.
            if(adTypeItem.type.equalsIgnoreCase(AD_FLAG_VIDEO)){
                getLocalHotAd(adTypeItem);
            }
            // This check runs after getLocalHotAd. A video item is therefore kept only when
            // addProgram wrote a non-empty handle, not merely when the response had a URL.
            if(!TextUtils.isEmpty(adTypeItem.compatMaterialInfo.m_filePath)) {
                motivateAdInfos.add(motivateInfo);
            }
        }
        return motivateAdInfos;
    }

    /**
     * Same steps as handleMotivateAdsV2, applied to the "fast" slot. Each item's time, after the
     * 15 default, is added to beforeAdDurationTotal.
     */
    private List<FastAdInfo> handleFastAdsV2(AdTypeList adTypeList) {
        Log.d(TAG, "handleFastAdsV2");
        List<FastAdInfo> fastAdInfos = new ArrayList<>();
        fastAdInfos.clear();
        List<AdTypeItem> adTypeItemList = adTypeList.items;
        for (int j = 0; j < adTypeItemList.size(); j++) {
            FastAdInfo fastInfo = new FastAdInfo();
            AdTypeItem adTypeItem = adTypeItemList.get(j);
            fastInfo.setMaterialInfo(adTypeItem.compatMaterialInfo);
            MaterialInfo fastMaterial = adTypeItem.compatMaterialInfo;
            if(fastMaterial.m_playTime <= 0) {
                fastMaterial.m_playTime = 15;
            }
            beforeAdDurationTotal += fastMaterial.m_playTime;
            fastInfo.setM_aid(adTypeItem.aid);
            fastInfo.setM_mid(adTypeItem.mid);
            fastInfo.setM_ad_type(adTypeItem.ad_type);
            Log.d(TAG,"fast ad info, play_time:" + fastInfo.materialInfo.m_playTime
                    +", url:"+fastInfo.materialInfo.m_filePath+", beforeAdDurationTotal:"+beforeAdDurationTotal);
            if(adTypeItem.type.equalsIgnoreCase(AD_FLAG_VIDEO)){
                getLocalHotAd(adTypeItem);
            }
            if(!TextUtils.isEmpty(adTypeItem.compatMaterialInfo.m_filePath)) {
                fastAdInfos.add(fastInfo);
            }
        }
        return fastAdInfos;
    }

    /**
     * Same steps as handleMotivateAdsV2, applied to the "open" slot. Open items also count toward
     * beforeAdDurationTotal.
     */
    private List<OpenAdInfo> handleOpenAdsV2(AdTypeList adTypeList) {
        Log.d(TAG, "handleOpenAdsV2");
        List<OpenAdInfo> openAdInfos = new ArrayList<>();
        openAdInfos.clear();
        List<AdTypeItem> adTypeItemList = adTypeList.items;
        for (int j = 0; j < adTypeItemList.size(); j++) {
            OpenAdInfo openInfo = new OpenAdInfo();
            AdTypeItem adTypeItem = adTypeItemList.get(j);
            openInfo.setMaterialInfo(adTypeItem.compatMaterialInfo);
            MaterialInfo openMaterial = adTypeItem.compatMaterialInfo;
            if(openMaterial.m_playTime <= 0) {
                openMaterial.m_playTime = 15;
            }
            beforeAdDurationTotal += openMaterial.m_playTime;
            openInfo.setM_aid(adTypeItem.aid);
            openInfo.setM_mid(adTypeItem.mid);
            openInfo.setM_ad_type(adTypeItem.ad_type);
            Log.d(TAG,"open ad info, play_time:" + openInfo.materialInfo.m_playTime
                    +", url:"+openInfo.materialInfo.m_filePath+", beforeAdDurationTotal:"+beforeAdDurationTotal);
            if(adTypeItem.type.equalsIgnoreCase(AD_FLAG_VIDEO)){
                getLocalHotAd(adTypeItem);
            }
            if(!TextUtils.isEmpty(adTypeItem.compatMaterialInfo.m_filePath)) {
                openAdInfos.add(openInfo);
            }
        }
        return openAdInfos;
    }

    /**
     * Shared by the before, before_live and carousel_before slots. It does the same cache lookup
     * as getLocalHotAd, written inline with its own log messages. For example, two items with play
     * times 0 and 20 add 15 + 20 = 35 to beforeAdDurationTotal, even if one of them is later
     * dropped for an empty path.
     */
    private List<BeforeInfo> handlePreAdsV2(AdTypeList adTypeList) {
        List<BeforeInfo> beforeAdInfos = new ArrayList<>();
        beforeAdInfos.clear();
        List<AdTypeItem> adTypeItemList = adTypeList.items;
        for (int j = 0; j < adTypeItemList.size(); j++) {
            BeforeInfo beforeInfo = new BeforeInfo();
            AdTypeItem adTypeItem = adTypeItemList.get(j);
            beforeInfo.setMaterialInfo(adTypeItem.compatMaterialInfo);
            MaterialInfo beforeMaterial = adTypeItem.compatMaterialInfo;
            if (beforeMaterial.m_playTime <= 0) {
                beforeMaterial.m_playTime = 15;
            }
            beforeAdDurationTotal += beforeMaterial.m_playTime;
            beforeInfo.setM_aid(adTypeItem.aid);
            beforeInfo.setM_mid(adTypeItem.mid);
            beforeInfo.setM_ad_type(adTypeItem.ad_type);
            Log.d(TAG,"before ad info, play_time:" + beforeInfo.materialInfo.m_playTime
                    +", url:"+beforeInfo.materialInfo.m_filePath+", beforeAdDurationTotal:"+beforeAdDurationTotal);
            // Video materials are first looked up with getLocalAd. A non-empty local path is
            // registered with 101 and marks m_localCached 1. Otherwise the original URL is
            // registered with 102 and m_localCached becomes 0.
            if (adTypeItem.type.equalsIgnoreCase(AD_FLAG_VIDEO)) {
                String localUrl = null;
                if (mAdSDK != null) {
                    Log.d(TAG, "AdSDK getLocalAd, url:" + adTypeItem.compatMaterialInfo.m_filePath);
                    localUrl = mAdSDK.getLocalAd(adTypeItem.compatMaterialInfo.m_filePath);
                }
                if(!TextUtils.isEmpty(localUrl)) {
                    Log.d(TAG, "AdSDK getLocalAd success, result localUrl:" + localUrl);
                    StringBuffer strHandle = new StringBuffer();
                    // addProgram fills strHandle as an output parameter, and its contents replace
                    // m_filePath. If nothing is written, the path becomes empty and the check
                    // below drops the item.
                    mVideoDataService.addProgram(Constants.key, localUrl, 101, strHandle);
                    Log.d(TAG, "VDS addProgram handle:" + strHandle.toString());
                    adTypeItem.compatMaterialInfo.m_filePath = strHandle.toString();
                    adTypeItem.compatMaterialInfo.m_localCached = 1;
                }else{
                    Log.d(TAG, "AdSDK getLocalAd failed");
                    StringBuffer strHandle = new StringBuffer();
                    mVideoDataService.addProgram(Constants.key, adTypeItem.compatMaterialInfo.m_filePath, 102, strHandle);
                    Log.d(TAG, "VDS addProgram handle:" + strHandle.toString());
                    adTypeItem.compatMaterialInfo.m_filePath = strHandle.toString();
                    adTypeItem.compatMaterialInfo.m_localCached = 0;
                }
            }
            if(!TextUtils.isEmpty(adTypeItem.compatMaterialInfo.m_filePath)) {
                beforeAdInfos.add(beforeInfo);
            }
        }
        return beforeAdInfos;
    }


    /**
     * Counts into afterAdDurationTotal instead of the pre-roll total. Otherwise it follows the
     * same cache, addProgram and empty-path steps as handlePreAdsV2, comparing the type with the
     * literal "video".
     */
    private List<AfterInfo> handleAfterAdsV2(AdTypeList adTypeList) {
        List<AfterInfo> afterInfos = new ArrayList<>();
        afterInfos.clear();
        List<AdTypeItem> adTypeItemList = adTypeList.items;
        for (int j = 0; j < adTypeItemList.size(); j++) {
            AfterInfo afterInfo = new AfterInfo();
            AdTypeItem adTypeItem = adTypeItemList.get(j);
            afterInfo.setMaterialInfo(adTypeItem.compatMaterialInfo);
            MaterialInfo afterMaterial = adTypeItem.compatMaterialInfo;
            if (afterMaterial.m_playTime <= 0) {
                afterMaterial.m_playTime = 15;
            }
            afterAdDurationTotal += afterMaterial.m_playTime;
            afterInfo.setM_aid(adTypeItem.aid);
            afterInfo.setM_mid(adTypeItem.mid);
            afterInfo.setM_ad_type(adTypeItem.ad_type);

            if(adTypeItem.type.equalsIgnoreCase("video")){
                String localUrl = null;
                if(mAdSDK != null) {
                    localUrl = mAdSDK.getLocalAd(adTypeItem.compatMaterialInfo.m_filePath);
                }
                if(!TextUtils.isEmpty(localUrl)){
                    Log.d(TAG,"VDS----------------->get local address success");
                    StringBuffer strHandle = new StringBuffer();
                    Log.d(TAG,"VDS------LocalUrl----------->LocalUrl:"+localUrl);
                    mVideoDataService.addProgram(Constants.key, localUrl,101,strHandle);
                    Log.d(TAG,"VDS------addProgram----------->VDSURL"+strHandle.toString());
                    adTypeItem.compatMaterialInfo.m_filePath = strHandle.toString();
                    adTypeItem.compatMaterialInfo.m_localCached = 1;
                }else{
                    Log.d(TAG,"VDS----------------->get local address falled");
                    StringBuffer strHandle = new StringBuffer();
                    mVideoDataService.addProgram(Constants.key, adTypeItem.compatMaterialInfo.m_filePath,102,strHandle);
                    Log.d(TAG,"VDS------addProgram----------->VDSURL:"+strHandle.toString());
                    adTypeItem.compatMaterialInfo.m_filePath = strHandle.toString();
                    adTypeItem.compatMaterialInfo.m_localCached = 0;
                }
            }
            if(!TextUtils.isEmpty(adTypeItem.compatMaterialInfo.m_filePath)) {
                afterInfos.add(afterInfo);
            }
        }
        return afterInfos;
    }

    /**
     * Cache lookup and registration for one V2 item. It replaces the item's m_filePath with the
     * addProgram handle and sets m_localCached to 1 when a local copy was found, or 0 when the
     * original URL was used.
     */
    private void getLocalHotAd(AdTypeItem adTypeItem){
        String localUrl = null;
        if (mAdSDK != null) {
            Log.d(TAG,"AdSDK getLocalAd, url:"+adTypeItem.compatMaterialInfo.m_filePath);
            localUrl = mAdSDK.getLocalAd(adTypeItem.compatMaterialInfo.m_filePath);
        }
        if(!TextUtils.isEmpty(localUrl)){
            Log.d(TAG,"AdSDK getLocalAd success, result localUrl:"+localUrl);
            StringBuffer strHandle = new StringBuffer();
            mVideoDataService.addProgram(Constants.key, localUrl,101,strHandle);
            Log.d(TAG,"VDS addProgram handle:"+strHandle.toString());
            adTypeItem.compatMaterialInfo.m_filePath = strHandle.toString();
            adTypeItem.compatMaterialInfo.m_localCached = 1;
        }else{
            Log.d(TAG,"AdSDK getLocalAd failed");
            StringBuffer strHandle = new StringBuffer();
            mVideoDataService.addProgram(Constants.key, adTypeItem.compatMaterialInfo.m_filePath,102,strHandle);
            Log.d(TAG,"VDS addProgram handle:"+strHandle.toString());
            adTypeItem.compatMaterialInfo.m_filePath = strHandle.toString();
            adTypeItem.compatMaterialInfo.m_localCached = 0;
        }
    }

    /**
     * Parses a V1 response, a list of typed slots each holding ad entries with their materials.
     * Unlike V2, list slots keep every material without filtering empty paths, and they are stored
     * even when empty. A null or empty list returns before the reset, so the totals stay as they
     * were. A later slot of the same type replaces an earlier one in the map.
     */
    private void parseADResponseData(List<PlayerAdInfos> adInfoList,String playType){
        List<PlayerAdInfo> playerAdInfo;
        List<MaterialInfo> materialInfo;
        if (adInfoList != null && adInfoList.size() > 0) {
            if (adInfoDatasMap == null) {
                adInfoDatasMap = new HashMap<>();
            }
            adInfoDatasMap.clear();
            beforeAdDurationTotal = 0;
            middleAdDurationTotal = 0;
            afterAdDurationTotal = 0;
            for (PlayerAdInfos adInfo : adInfoList) {
                String type = adInfo.m_type;
                // At most one of the type blocks below matches a given entry, because the slot
                // names are distinct strings, even though most of them are separate if statements.
                if (type.equals(AD_Type_before)) {
                    List<BeforeInfo> beforeInfos = new ArrayList<>();
                    beforeInfos.clear();
                    playerAdInfo = adInfo.m_info;
                    for (PlayerAdInfo playerAdInfo1 : playerAdInfo) {
                        materialInfo = playerAdInfo1.m_material;
                        for (MaterialInfo m_material : materialInfo) {
                            BeforeInfo beforeInfo = new BeforeInfo();
                            // The 15 default is written into the response's own material object,
                            // so the wrapper and the map see the adjusted value.
                            if(m_material.m_playTime <= 0){
                                m_material.m_playTime = 15;
                            }
                            beforeAdDurationTotal += m_material.m_playTime;
                            beforeInfo.setMaterialInfo(m_material);
                            beforeInfo.setM_aid(playerAdInfo1.m_aid);
                            beforeInfo.setM_mid(playerAdInfo1.m_mid);
                            beforeInfo.setM_ad_type(playerAdInfo1.ad_type);
                            beforeInfo.setMaterialInfo(m_material);

                            // Only video materials go through getLocalAd and addProgram. Other
                            // types are kept with their original path and their m_localCached left
                            // as parsed.
                            if(m_material.m_type.equalsIgnoreCase("video")){
                                Log.d(TAG,"VDS------ADInfo.m_filePath----------->AD URL:"+m_material.m_filePath);
                                String localUrl = null;
                                if(mAdSDK != null) {
                                    localUrl = mAdSDK.getLocalAd(m_material.m_filePath);
                                }
                                if(!TextUtils.isEmpty(localUrl)){
                                    Log.d(TAG,"VDS----------------->get local address success");
                                    StringBuffer strHandle = new StringBuffer();
                                    Log.d(TAG,"VDS------LocalUrl----------->LocalUrl:"+localUrl);
                                    mVideoDataService.addProgram(Constants.key, localUrl,101,strHandle);
                                    Log.d(TAG,"VDS------addProgram----------->VDSURL"+strHandle.toString());
                                    m_material.m_filePath = strHandle.toString();
                                    m_material.m_localCached = 1;
                                    Log.d(TAG,"------->float ad url:"+m_material.m_filePath+"     length:"+m_material.m_playTime);
                                }else{
                                    Log.d(TAG,"VDS----------------->get local address falled");
                                    StringBuffer strHandle = new StringBuffer();
                                    mVideoDataService.addProgram(Constants.key, m_material.m_filePath,102,strHandle);
                                    Log.d(TAG,"VDS------addProgram----------->VDSURL:"+strHandle.toString());
                                    m_material.m_filePath = strHandle.toString();
                                    m_material.m_localCached = 0;
                                    Log.d(TAG,"------->float ad url:"+m_material.m_filePath+"     length:"+m_material.m_playTime);
                                }
                            }
                            // Added without checking the path, so an empty handle from addProgram
                            // still yields an entry here.
                            beforeInfos.add(beforeInfo);
                        }
                    }
                    adInfoDatasMap.put(AD_Type_before, beforeInfos);
                }

                // Mirrors the before block but counts into middleAdDurationTotal. This is the only
                // path that fills middle ads.
                if (type.equals(AD_Type_middle)) {
                    List<MiddleInfo> middleInfos = new ArrayList<>();
                    playerAdInfo = adInfo.m_info;
                    for (PlayerAdInfo playerAdInfo1 : playerAdInfo) {
                        materialInfo = playerAdInfo1.m_material;
                        for (MaterialInfo m_material : materialInfo) {
                            MiddleInfo middleInfo = new MiddleInfo();
                            if(m_material.m_playTime <= 0){
                                m_material.m_playTime = 15;
                            }
                            middleAdDurationTotal += m_material.m_playTime;
                            middleInfo.setMaterialInfo(m_material);
                            middleInfo.setM_aid(playerAdInfo1.m_aid);
                            middleInfo.setM_mid(playerAdInfo1.m_mid);
                            middleInfo.setM_ad_type(playerAdInfo1.ad_type);
                            middleInfo.setMaterialInfo(m_material);

                            if(m_material.m_type.equalsIgnoreCase("video")){
                                Log.d(TAG,"VDS------ADInfo.m_filePath----------->AD URL:"+m_material.m_filePath);
                                String localUrl = null;
                                if(mAdSDK != null) {
                                    localUrl = mAdSDK.getLocalAd(m_material.m_filePath);
                                }
                                if(!TextUtils.isEmpty(localUrl)){
                                    Log.d(TAG,"VDS----------------->get local address success");
                                    StringBuffer strHandle = new StringBuffer();
                                    Log.d(TAG,"VDS------LocalUrl----------->LocalUrl:"+localUrl);
                                    mVideoDataService.addProgram(Constants.key, localUrl,101,strHandle);
                                    Log.d(TAG,"VDS------addProgram----------->VDSURL"+strHandle.toString());
                                    m_material.m_filePath = strHandle.toString();
                                    m_material.m_localCached = 1;
                                    Log.d(TAG,"------->float ad url:"+m_material.m_filePath+"     length:"+m_material.m_playTime);
                                }else{
                                    Log.d(TAG,"VDS----------------->get local address falled");
                                    StringBuffer strHandle = new StringBuffer();
                                    mVideoDataService.addProgram(Constants.key, m_material.m_filePath,102,strHandle);
                                    Log.d(TAG,"VDS------addProgram----------->VDSURL:"+strHandle.toString());
                                    m_material.m_filePath = strHandle.toString();
                                    m_material.m_localCached = 0;
                                    Log.d(TAG,"------->float ad url:"+m_material.m_filePath+"     length:"+m_material.m_playTime);
                                }
                            }
                            middleInfos.add(middleInfo);
                        }
                    }
                    adInfoDatasMap.put(AD_Type_middle, middleInfos);
                }else if (type.equals(AD_Type_before_live)){
                    // Live pre-rolls keep only video materials. Materials of other types are
                    // skipped before the wrapper is built and are not counted in
                    // beforeAdDurationTotal.
                    List<BeforeInfo> beforeLiveInfos = new ArrayList<>();
                    playerAdInfo = adInfo.m_info;
                    for (PlayerAdInfo playerAdInfo1 : playerAdInfo) {
                        materialInfo = playerAdInfo1.m_material;
                        for (MaterialInfo m_material : materialInfo) {
                            if(m_material.m_type.equalsIgnoreCase(AD_FLAG_VIDEO)) {
                                BeforeInfo beforeInfo = new BeforeInfo();
                                if(m_material.m_playTime <= 0){
                                    m_material.m_playTime = 15;
                                }
                                beforeAdDurationTotal += m_material.m_playTime;
                                beforeInfo.setMaterialInfo(m_material);
                                beforeInfo.setM_aid(playerAdInfo1.m_aid);
                                beforeInfo.setM_mid(playerAdInfo1.m_mid);
                                beforeInfo.setM_ad_type(playerAdInfo1.ad_type);

                                Log.d(TAG,"VDS------ADInfo.m_filePath----------->AD URL:"+m_material.m_filePath);
                                String localUrl = null;
                                if(mAdSDK != null) {
                                    localUrl = mAdSDK.getLocalAd(m_material.m_filePath);
                                }
                                if(!TextUtils.isEmpty(localUrl)){
                                    Log.d(TAG,"VDS----------------->get local address success");
                                    StringBuffer strHandle = new StringBuffer();
                                    Log.d(TAG,"VDS------LocalUrl----------->LocalUrl:"+localUrl);
                                    mVideoDataService.addProgram(Constants.key, localUrl,101,strHandle);
                                    Log.d(TAG,"VDS------addProgram----------->VDSURL"+strHandle.toString());
                                    m_material.m_filePath = strHandle.toString();
                                    m_material.m_localCached = 1;
                                    Log.d(TAG,"------->float ad url:"+m_material.m_filePath+"     length:"+m_material.m_playTime);
                                }else{
                                    Log.d(TAG,"VDS----------------->get local address failed");
                                    StringBuffer strHandle = new StringBuffer();
                                    mVideoDataService.addProgram(Constants.key, m_material.m_filePath,102,strHandle);
                                    Log.d(TAG,"VDS------addProgram----------->VDSURL:"+strHandle.toString());
                                    m_material.m_filePath = strHandle.toString();
                                    m_material.m_localCached = 0;
                                    Log.d(TAG,"------->float ad url:"+m_material.m_filePath+"     length:"+m_material.m_playTime);
                                }
                                beforeLiveInfos.add(beforeInfo);
                            }
                        }
                    }
                    Log.i(TAG, "AD_Type_before_live beforeInfos size:"+beforeLiveInfos.size());
                    adInfoDatasMap.put(AD_Type_before_live, beforeLiveInfos);
                }


                //解析浮层广告
                if (type.equals(AD_Type_float)) {
                    // Reads the overlay geometry and timing from each entry's ext string,
                    // formatted as key:value pairs joined by "|", for example
                    // "start:5|interval:60|duration:10|x:100|y:50|w:300|h:200". The last entry
                    // that parses without error wins, and entries with an empty ext are skipped.
                    FloatADInfo floatADInfo = null;
                    playerAdInfo = adInfo.m_info;
                    for (PlayerAdInfo playerAdInfo1 : playerAdInfo) {
                        String ext = playerAdInfo1.m_ext;
                        if (ext == null || ext.equals("")) {
                            continue;
                        }
                        // Kept so that a failed parse of this entry restores the result of the
                        // previous good entry instead of leaving a half-filled object.
                        FloatADInfo lastParsed = floatADInfo;
                        try {
                            String[] inf = ext.split("\\|");
                            Map<String, String> extMap = new HashMap<>();
                            for (String s : inf) {
                                // A pair is kept only if splitting on ':' gives exactly two parts.
                                // A value that itself contains a colon is dropped, and any later
                                // parseInt of that key throws.
                                String[] strs = s.split(":");
                                if (strs.length == 2) {
                                    extMap.put(strs[0], strs[1]);
                                }
                            }
                            Log.i(TAG, "parseADResponseData: floatAD");
                            floatADInfo = new FloatADInfo();
                            floatADInfo.setAid(playerAdInfo1.m_aid);
                            floatADInfo.setMid(playerAdInfo1.m_mid);
                            // Integer.parseInt throws NumberFormatException for a missing key
                            // (null) or a non-numeric value, which sends control to the catch
                            // below.
                            floatADInfo.setStart(Integer.parseInt(extMap.get("start")));
                            floatADInfo.setInterval(Integer.parseInt(extMap.get("interval")));
                            floatADInfo.setDuration(Integer.parseInt(extMap.get("duration")));

                            // The overlay position and size are converted with the DisplayUtil
                            // p1080Adapter methods, which need mContext. The clock ad coordinates
                            // further down are stored as given.
                            int x = DisplayUtil.p1080AdapterX(mContext,Integer.parseInt(extMap.get("x")));
                            floatADInfo.setX(x);

                            int y = DisplayUtil.p1080AdapterY(mContext,Integer.parseInt(extMap.get("y")));
                            floatADInfo.setY(y);

                            int w = DisplayUtil.p1080AdapterWidth(mContext,Integer.parseInt(extMap.get("w")));
                            floatADInfo.setW(w);

                            int h = DisplayUtil.p1080AdapterHeigth(mContext,Integer.parseInt(extMap.get("h")));
                            floatADInfo.setH(h);
                            Log.d(TAG,"-------------------------->x:"+x+"  y:"+y+" width:"+w+" height:"+h);


                            materialInfo = playerAdInfo1.m_material;
                            for (MaterialInfo m_material : materialInfo) {
                                // Each image material overwrites mtid and pathurl, so with several
                                // images the last one is the one shown.
                                if (m_material.m_type.equalsIgnoreCase(AD_FLAG_IMAGE)) {
                                    floatADInfo.setMtid(m_material.m_id);
                                    floatADInfo.setPathurl(m_material.m_filePath);
                                }
                            }



                        } catch (Exception e) {
                            e.printStackTrace();
                            floatADInfo = lastParsed;
                        }
                    }
                    // Stored even when no entry parsed. The "float" key then holds null, which
                    // callers must handle.
                    adInfoDatasMap.put(AD_Type_float, floatADInfo);
                }

                // Builds one FlipADInfo from each entry's ext, using the same key:value format as
                // the float ads, plus "before" and "axis". An empty ext leaves the previous result
                // in place. As with float ads, the last successfully parsed entry wins.
                if (type.equals(AD_Type_clock)) {
                    FlipADInfo mFlipADInfo = null;
                    playerAdInfo = adInfo.m_info;
                    for (PlayerAdInfo playerAdInfo1 : playerAdInfo) {
                        String ext = playerAdInfo1.m_ext;
                        FlipADInfo lastParsed = mFlipADInfo;
                        try {
                            if (!TextUtils.isEmpty(ext)) {
                                String[] inf = ext.split("\\|");
                                Map<String, String> extMap = new HashMap<>();
                                for (String s : inf) {
                                    String[] strs = s.split(":");
                                    if (strs.length == 2) {
                                        extMap.put(strs[0], strs[1]);
                                    }
                                }
                                mFlipADInfo = new FlipADInfo();
                                List<String> imageUrlList = new ArrayList<>();
                                mFlipADInfo.setAid(playerAdInfo1.m_aid);
                                mFlipADInfo.setMid(playerAdInfo1.m_mid);
                                // Unlike the float ads, x, y, w and h are stored as given, with no
                                // DisplayUtil conversion.
                                mFlipADInfo.setX(Integer.parseInt(extMap.get("x")));
                                mFlipADInfo.setY(Integer.parseInt(extMap.get("y")));
                                mFlipADInfo.setW(Integer.parseInt(extMap.get("w")));
                                mFlipADInfo.setH(Integer.parseInt(extMap.get("h")));
                                mFlipADInfo.setDuration(Integer.parseInt(extMap.get("duration")));
                                mFlipADInfo.setBefore(Integer.parseInt(extMap.get("before")));
                                mFlipADInfo.setInterval(Integer.parseInt(extMap.get("interval")));
                                // axis is stored as a raw string. A missing key gives null here
                                // without an exception, whereas a missing numeric key above
                                // throws.
                                mFlipADInfo.setAxis(extMap.get("axis"));

                                materialInfo = playerAdInfo1.m_material;
                                // Every image material's path goes into the picture list in order,
                                // while mtid keeps the id of the last image.
                                for (MaterialInfo m_material : materialInfo) {
                                    if (m_material.m_type.equalsIgnoreCase(AD_FLAG_IMAGE)) {
                                        mFlipADInfo.setMtid(m_material.m_id);
                                        imageUrlList.add(m_material.m_filePath);
                                    }
                                }
                                mFlipADInfo.setmPicUrl(imageUrlList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mFlipADInfo = lastParsed;
                        }
                    }
                    // Stored under "flip", not under AD_Type_clock, and it may be null when no
                    // entry parsed.
                    adInfoDatasMap.put("flip", mFlipADInfo);
                }

                // Mirrors the before block but counts into afterAdDurationTotal.
                if (type.equals(AD_Type_after)) {
                    Log.i(TAG,"AD_Type_after ");
                    List<AfterInfo> afterInfos = new ArrayList<>();
                    playerAdInfo = adInfo.m_info;
                    for (PlayerAdInfo playerAdInfo1 : playerAdInfo) {
                        materialInfo = playerAdInfo1.m_material;
                        for (MaterialInfo m_material : materialInfo) {
                            AfterInfo afterInfo = new AfterInfo();
                            if(m_material.m_playTime <= 0){
                                m_material.m_playTime = 15;
                            }
                            afterAdDurationTotal += m_material.m_playTime;
                            afterInfo.setMaterialInfo(m_material);
                            afterInfo.setM_aid(playerAdInfo1.m_aid);
                            afterInfo.setM_mid(playerAdInfo1.m_mid);
                            afterInfo.setM_ad_type(playerAdInfo1.ad_type);
                            afterInfo.setMaterialInfo(m_material);

                            if(m_material.m_type.equalsIgnoreCase("video")){
                                Log.d(TAG,"VDS------ADInfo.m_filePath----------->AD URL:"+m_material.m_filePath);
                                String localUrl = null;
                                if(mAdSDK != null) {
                                    localUrl = mAdSDK.getLocalAd(m_material.m_filePath);
                                }
                                if(!TextUtils.isEmpty(localUrl)){
                                    Log.d(TAG,"VDS----------------->get local address success");
                                    StringBuffer strHandle = new StringBuffer();
                                    Log.d(TAG,"VDS------LocalUrl----------->LocalUrl:"+localUrl);
                                    mVideoDataService.addProgram(Constants.key, localUrl,101,strHandle);
                                    Log.d(TAG,"VDS------addProgram----------->VDSURL"+strHandle.toString());
                                    m_material.m_filePath = strHandle.toString();
                                    m_material.m_localCached = 1;
                                    Log.d(TAG,"------->float ad url:"+m_material.m_filePath+"     length:"+m_material.m_playTime);
                                }else{
                                    Log.d(TAG,"VDS----------------->get local address falled");
                                    StringBuffer strHandle = new StringBuffer();
                                    mVideoDataService.addProgram(Constants.key, m_material.m_filePath,102,strHandle);
                                    Log.d(TAG,"VDS------addProgram----------->VDSURL:"+strHandle.toString());
                                    m_material.m_filePath = strHandle.toString();
                                    m_material.m_localCached = 0;
                                    Log.d(TAG,"------->float ad url:"+m_material.m_filePath+"     length:"+m_material.m_playTime);
                                }
                            }
                            afterInfos.add(afterInfo);
                        }
                    }
                    adInfoDatasMap.put(AD_Type_after, afterInfos);
                }

                //解析轮播前置广告
                if (type.equals(AD_Type_before_carousel)) {
                    // Carousel pre-rolls are parsed like ordinary pre-rolls. Their destination key
                    // depends on playType, and they replace any "before" or "before_live" list
                    // stored earlier from the same response.
                    Log.i(TAG,"AD_Type_before_carousel");
                    List<BeforeInfo> beforeInfos = new ArrayList<>();
                    beforeInfos.clear();
                    playerAdInfo = adInfo.m_info;
                    for (PlayerAdInfo playerAdInfo1 : playerAdInfo) {
                        materialInfo = playerAdInfo1.m_material;
                        for (MaterialInfo m_material : materialInfo) {
                            BeforeInfo beforeInfo = new BeforeInfo();
                            if(m_material.m_playTime <= 0){
                                m_material.m_playTime = 15;
                            }
                            beforeAdDurationTotal += m_material.m_playTime;
                            beforeInfo.setMaterialInfo(m_material);
                            beforeInfo.setM_aid(playerAdInfo1.m_aid);
                            beforeInfo.setM_mid(playerAdInfo1.m_mid);
                            beforeInfo.setM_ad_type(playerAdInfo1.ad_type);
                            beforeInfo.setMaterialInfo(m_material);

                            if(m_material.m_type.equalsIgnoreCase("video")){
                                Log.d(TAG,"VDS------ADInfo.m_filePath----------->AD URL:"+m_material.m_filePath);
                                String localUrl = null;
                                if(mAdSDK != null) {
                                    localUrl = mAdSDK.getLocalAd(m_material.m_filePath);
                                }
                                if(!TextUtils.isEmpty(localUrl)){
                                    Log.d(TAG,"VDS----------------->get local address success");
                                    StringBuffer strHandle = new StringBuffer();
                                    Log.d(TAG,"VDS------LocalUrl----------->LocalUrl:"+localUrl.toString());
                                    mVideoDataService.addProgram(Constants.key, localUrl.toString(),101,strHandle);
                                    Log.d(TAG,"VDS------addProgram----------->VDSURL"+strHandle.toString());
                                    m_material.m_filePath = strHandle.toString();
                                    m_material.m_localCached = 1;
                                    Log.d(TAG,"------->float ad url:"+m_material.m_filePath+"     length:"+m_material.m_playTime);
                                }else{
                                    Log.d(TAG,"VDS----------------->get local address falled");
                                    StringBuffer strHandle = new StringBuffer();
                                    mVideoDataService.addProgram(Constants.key, m_material.m_filePath,102,strHandle);
                                    Log.d(TAG,"VDS------addProgram----------->VDSURL:"+strHandle.toString());
                                    m_material.m_filePath = strHandle.toString();
                                    m_material.m_localCached = 0;
                                    Log.d(TAG,"------->float ad url:"+m_material.m_filePath+"     length:"+m_material.m_playTime);
                                }
                            }
                            beforeInfos.add(beforeInfo);
                        }
                    }

                    // playType "0" puts them under the VOD pre-roll key. Any other value puts them
                    // under the live pre-roll key.
                    if (playType.equalsIgnoreCase(String.valueOf(0))) {
                        Log.i(TAG, "add AD_Type_before_carousel as vod before");
                        adInfoDatasMap.put(AD_Type_before, beforeInfos);
                    }else{
                        Log.i(TAG, "add AD_Type_before_carousel as live before");
                        adInfoDatasMap.put(AD_Type_before_live, beforeInfos);
                    }
                }
            }
        }
    }

    /**
     * Reads mExtend as set by the latest request. An empty or null extend means V1. For example,
     * "a=1&apiversion=2.0" gives true, while "apiversion=1.0" gives false.
     */
    public boolean isNewAdSystemApiVersion(){
        if(TextUtils.isEmpty(mExtend)){
            return false;
        }
        return mExtend.contains(AD_API_VERSION_KEY);
    }

    /**
     * Forwards a play report through AdPlugin, together with the series id and extend string from
     * the most recent requestADInfo. The "" + concatenation turns a null mId, aId or mTid into the
     * text "null", and turns playPos into its decimal string.
     */
    public void reportAdSystemV1(String mId, String aId, String mTid, int playPos) {
        Log.d("reportToADSystem", "reportAdSystemV1: mid:" + mId + ", aid:" + aId);
        if (mAdSDK != null) {
            mAdSDK.report("" + mId, "" + aId, "" + mTid, mSeriesID, "", "" + playPos, mExtend);
        }
    }

    /**
     * Valid only after a request has parsed a non-empty response. A later parse resets the value
     * before summing again.
     */
    public int getBeforeAdDurationTotal() {
        return beforeAdDurationTotal;
    }

    /**
     * Only the V1 parser adds to this total, so after a V2 response it stays at 0.
     */
    public int getMiddleAdDurationTotal() {
        return middleAdDurationTotal;
    }

    /**
     * Sums the after-slot play times, including the 15 default for non-positive values.
     */
    public int getAfterAdDurationTotal() {
        return afterAdDurationTotal;
    }
}
