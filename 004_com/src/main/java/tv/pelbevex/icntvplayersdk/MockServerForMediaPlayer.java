/*
 * Supplies fake ad data to the media player in place of a server reply, either as JSON text or as
 * maps of PelbevexAdManager info objects. The three map builders (live pre-roll, pause, and
 * pre/post-roll) each clear one static map, fill it with fresh lists and return that same map
 * object. A map from an earlier call is therefore emptied and refilled by the next call. Their
 * video entries come from the no-argument mockVideoMaterialInfo, which passes a fixed URL to
 * VideoDataService.addProgram and keeps the address written back into a buffer. The pre/post
 * builder also adds each video's 15-unit play time to two public totals. The string methods return
 * fixed JSON, either in an older layout where each slot holds a materials array or in a flatter
 * layout where each slot entry carries its own file, click, exposure and tm fields.
 */
package tv.pelbevex.icntvplayersdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.pelbevex.icntvplayersdk.been.MaterialInfo;
import tv.pelbevex.icntvplayersdk.mediaplayer.PelbevexAdManager;
import tv.pelbevex.vds.VideoDataService;

/**
 * Holds canned ad responses for the player in two forms: JSON strings shaped like the ad server's
 * reply, and maps of PelbevexAdManager info objects built in code. Everything is static, so all
 * callers share one set of switches, one result map and one pair of duration totals. In the JSON
 * strings each ad slot type sits under its own key inside "adspaces", and "status" is 1 in every
 * one of them.
 */
public class MockServerForMediaPlayer {


    // mock 开关
    public static boolean MOCK_AD_RESPONSE = false;
    /**
     * Unlike the two switches on either side, this flag is final, so it stays false for every
     * caller for the whole run and can only change by editing its initializer; any code that
     * branches on it always takes its false path.
     */
    public static final boolean MOCK_AD_RESPONSE_TOTAL_DURATION = false;
    /**
     * A second public, non-final switch held as plain static state, so a write from any class is
     * seen by every later read. None of the string builders below check this flag or
     * MOCK_AD_RESPONSE: each returns its JSON unconditionally, so choosing between the V1 and V2
     * layouts rests with whoever reads these flags.
     */
    public static boolean MOCK_AD_SYSTEM_V2 = false;


    /**
     * Public and final, so other classes can use the same label text when they tag their output.
     */
    public static final String TAG = "MockMediaPlayer";


    // 可点击的前贴广告 mock 数据
    public static final String CLICK_AD_TEST =
            "{\n" +
            "    \"adspaces\": {\n" +
            "        \"before\": [\n" +
            "            {\n" +
            "                \"ext\": \"\",\n" +
            "                \"ad_type\": 1,\n" +
            "                \"pos\": \"\",\n" +
            "                \"materials\": [\n" +
            "                    {\n" +
            "                        \"file_path\": \"http://ad.vod01.cdn.example/media/new/2013/vod2/media/newmedia/2.5M/2021/06/04/1622781040257_81f8007ad4ea4e1390_2d5M_20210604124223.ts\",\n" +
            "                        \"file_inject\": \"public\",\n" +
            "                        \"file_name\": null,\n" +
            "                        \"file_source\": \"network\",\n" +
            "                        \"type\": \"video\",\n" +
            "                        \"file_size\": 18312916,\n" +
            "                        \"play_time\": 15,\n" +
            "                        \"click\": [\n" +
            "                            \"http://api.sandbox.ads.example/click?deviceid=00005E005301&mid=7768&mtid=3903&aid=25&appkey=YOUR_APP_KEY&channelcode=50000118&mac=00:00:5e:00:53:01&ip=203.0.113.13&city=1156120000&county=1156120110&apiversion=2.0\"\n" +
            "                        ],\n" +
            "                        \"event_content\": \"{\\\"actionType\\\":\\\"OPEN_DETAILS\\\",\\\"contentID\\\":\\\"1200873151\\\",\\\"contentType\\\":\\\"PS\\\",\\\"contentUUID\\\":\\\"1200873151\\\",\\\"jump_type\\\":\\\"inner\\\",\\\"programSeriesId\\\":\\\"1200873151\\\"}\",\n" +
            "                        \"event_tip\": \"立即观看\",\n" +
            "                        \"event_type\": \"ps\",\n" +
            "                        \"file_md5\": \"694541a4eaccc1787ac7673e8ac56ba8\",\n" +
            "                        \"name\": \"《太空有点烫》15s江西\",\n" +
            "                        \"id\": \"2518\"\n" +
            "                    }\n" +
            "                ],\n" +
            "                \"adspace_pos\": \"0\",\n" +
            "                \"mid\": \"7746\",\n" +
            "                \"aid\": \"20\"\n" +
            "            }\n" +
            "        ],\n" +
            "        \"clock\": [\n" +
            "            \n" +
            "        ],\n" +
            "        \"float\": [\n" +
            "            \n" +
            "        ]\n" +
            "    },\n" +
            "    \"status\": 1\n" +
            "}";

    // 浮层广告 mock 数据
    public static final String FLOAT_AD_RESPONSE = "{\"adspaces\":{\"float\":[{\"ext\":\"start:1|interval:0|duration:86400|x:0|y:0|w:1920|h:1080\",\"pos\":\"\",\"materials\":[{\"file_path\":\"http://image.ads.example/images/ad/202007/1595986220_150f824e1a042310f33dc6dcd001f718.png\",\"file_inject\":\"public\",\"file_name\":\"1920X1080 BRAND.png\",\"file_source\":\"network\",\"type\":\"image\",\"file_size\":75396,\"play_time\":0,\"event_content\":\"\",\"event_tip\":\"了解详情\",\"event_type\":\"null\",\"file_md5\":\"b964d735be0b47cb44149ae1002ea362\",\"name\":\"400-000-0000\",\"id\":\"1336\"}],\"mid\":1504,\"aid\":\"290\"}]},\"status\":1}";

    // 时钟广告 mock 数据
    public static final String CLOCK_AD_RESPONSE = "{\"adspaces\":{\"clock\":[{\"ext\":\"type:clock|x:100|y:80|w:160|h:160|duration:300|before:120|interval:5|axis:x\",\"pos\":\"\",\"materials\":[{\"file_path\":\"http://image.ads.example/image/201912/1577442407_6268c0a038ba0e310aa962c2f330586e.png\",\"file_inject\":\"public\",\"file_name\":\"\",\"file_source\":\"network\",\"type\":\"image\",\"file_size\":0,\"play_time\":0,\"event_content\":\"\",\"event_tip\":\"了解详情\",\"event_type\":\"null\",\"file_md5\":\"\",\"name\":\"时钟-大图-361*89\",\"id\":\"398\"},{\"file_path\":\"http://image.ads.example/image/201912/1577676300_36e0692559a0ec39355d15b9d5a5c73d.png\",\"file_inject\":\"public\",\"file_name\":\"\",\"file_source\":\"network\",\"type\":\"image\",\"file_size\":0,\"play_time\":0,\"event_content\":\"\",\"event_tip\":\"了解详情\",\"event_type\":\"null\",\"file_md5\":\"\",\"name\":\"时钟-小图-178*89\",\"id\":\"399\"}],\"mid\":6276,\"aid\":\"998\"}]},\"status\":1}";


    /**
     * Image address for the pause material. mockImageMaterialInfo copies it into m_filePath with
     * no VDS conversion, unlike the video path below. As a result the pause info holds this exact
     * string twice: once as its image URL and once inside its material.
     */
    private static final String IMAGE_GIF_AD = "http://image.ads.example/images/ad/201906/1561100703_16d53327cf495a1bdeb40e3394e97f0b.gif";
    /**
     * Source address for every video built by the no-argument mockVideoMaterialInfo. It is only
     * the input to VideoDataService.addProgram, and the material handed back holds whatever
     * address the service writes into the buffer, not this string. The same address appears as
     * file_path of the first V1 middle material, of both V2 middle entries and of the second
     * mockSkipAdsV2 before entry.
     */
    private static final String VIDEO_AD_URL =   "http://image.ads.example/video/202207/1657873751_de4f5e1c5069f77494082d7b00738f7b.mp4";
    /**
     * Single result map shared by the three map builders. Each one clears it before filling it, so
     * after mock_pause_ad_response a map that held before and after keys holds only pause. All
     * three return this same instance, not a copy, so a caller that keeps the reference sees its
     * contents replaced on the next builder call; copy it first if the earlier result must
     * survive.
     */
    private static Map<String,Object> mAdInfoDatasMap = new HashMap<>();


    // 模拟图片广告资源位
    private static MaterialInfo mockImageMaterialInfo(){
        // A new MaterialInfo per call, so two pause infos never share one material object and
        // editing one leaves the other unchanged.
        MaterialInfo materialInfo = new MaterialInfo();
        // Identity and file fields get blank strings and the size is zero; only the type and the
        // path are given real values here.
        materialInfo.m_id = "";
        materialInfo.m_type = "image";
        materialInfo.m_name = "";
        materialInfo.m_fileName = "";
        materialInfo.m_fileSize = 0;
        // The GIF constant is stored as is; no VideoDataService call happens for images, in
        // contrast to the no-argument video builder.
        materialInfo.m_filePath = IMAGE_GIF_AD;
        // Play time is 0 for this image, while the no-argument video builder uses 15 and the other
        // video overload takes its value from the caller.
        materialInfo.m_playTime = 0;
        return materialInfo;
    }

    /**
     * Running sum, in the same unit as m_playTime, of every before material built by
     * mock_pre_after_response. It starts at 0 and that method only ever adds to it: one call adds
     * 15 + 15 + 15 = 45, and a second call brings it to 90. It is public and non-final, so any
     * reset must happen outside that method before the ads are rebuilt.
     */
    public static int totalBeforeDuration = 0;
    /**
     * Same rule as totalBeforeDuration, applied to the three after materials. Each call of
     * mock_pre_after_response adds 45, and the sum keeps growing across calls until other code
     * sets it back.
     */
    public static int totalAfterDuration = 0;

    // 模拟视频广告资源位
    private static MaterialInfo mockVideoMaterialInfo(final String path, final int totalDuration){
        // Builds a video material from a caller-given path and duration. Unlike the no-argument
        // overload it does not call VideoDataService, so the path is stored exactly as passed, and
        // it leaves click, m_eventContent and m_eventTip unset. Example: passing a.ts and 30
        // yields type video, path a.ts and play time 30, with blank ids and size 0.
        MaterialInfo materialInfo = new MaterialInfo();
        // Blank ids, names and zero size, the same placeholder values the image builder uses.
        materialInfo.m_id = "";
        materialInfo.m_type = "video";
        materialInfo.m_name = "";
        materialInfo.m_fileName = "";
        materialInfo.m_fileSize = 0;
        // The given path is kept verbatim; a source URL passed here is not turned into a VDS
        // playback address.
        materialInfo.m_filePath = path;
        // The duration comes straight from the caller with no range check, so 0 or a negative
        // value passes unchanged into m_playTime.
        materialInfo.m_playTime = totalDuration;
        return materialInfo;
    }

    /**
     * Fills the shared map with one live pre-roll entry under the key before_live and returns it.
     * The entry's video material comes from the no-argument mockVideoMaterialInfo, so building it
     * costs one VideoDataService.addProgram call and gives a play time of 15. This method does not
     * add to totalBeforeDuration; only mock_pre_after_response changes the totals.
     */
    public static Map<String,Object> mock_before_live_pre_ad_response(){

        //前贴广告「模拟数据」
        mAdInfoDatasMap.clear();
        // A fresh list on each call, so the list inside a map returned earlier is not touched;
        // only the map's before_live entry is replaced.
        List<PelbevexAdManager.BeforeInfo> mBeforeInfoList = new ArrayList<>();
        mBeforeInfoList.clear();
        // One BeforeInfo whose aid and mid are blank, because the mock has no slot or material
        // ids. The converted video material carries the click list, the event content and the tip.
        PelbevexAdManager.BeforeInfo beforeInfo = new PelbevexAdManager.BeforeInfo();
        // Material from the no-argument builder: converted playback path, two click URLs and play
        // time 15.
        beforeInfo.setMaterialInfo(mockVideoMaterialInfo());
        beforeInfo.setM_aid("");
        beforeInfo.setM_mid("");
        mBeforeInfoList.add(beforeInfo);
        // The map now has exactly one key, before_live, mapped to a one-element list.
        mAdInfoDatasMap.put("before_live",mBeforeInfoList);

        // Returns the shared map itself, which the next call to any of the three builders clears.
        return mAdInfoDatasMap;
    }

    /**
     * Fills the shared map with a single pause entry built from the GIF image material and returns
     * it. No VideoDataService call and no duration totals are involved, so totalBeforeDuration and
     * totalAfterDuration are left unchanged.
     */
    public static Map<String,Object> mock_pause_ad_response(){

        // Clear before filling so that keys from an earlier builder, such as before and after, do
        // not remain beside pause. The returned map has exactly the one pause key.
        mAdInfoDatasMap.clear();

        //暂停广告「模拟数据」
        List<PelbevexAdManager.PauseInfo> mPauseInfoList = new ArrayList<>();
        // A new PauseInfo on each call; its ids are left blank like the material's.
        PelbevexAdManager.PauseInfo pauseInfo = new PelbevexAdManager.PauseInfo();
        MaterialInfo materialInfo = mockImageMaterialInfo();
        // Taken from the material rather than from the constant directly. Changing the path in
        // mockImageMaterialInfo therefore keeps this URL and the material's m_filePath equal, and
        // both read IMAGE_GIF_AD today.
        pauseInfo.setImageUrl(materialInfo.m_filePath);
        pauseInfo.setM_aid("");
        pauseInfo.setM_mid("");
        pauseInfo.setM_id("");
        // The entry starts with show set to false, and this builder never sets it to true.
        pauseInfo.setShow(false);
        // The same material object whose path was copied into the image URL, so the pause info and
        // its material share one MaterialInfo instance.
        pauseInfo.setMaterialInfo(materialInfo);
        mPauseInfoList.add(pauseInfo);
        // Stored as a one-element list under pause, the same list-valued shape the other builders
        // use.
        mAdInfoDatasMap.put("pause",mPauseInfoList);

        // Returns the same shared instance every other builder returns.
        return mAdInfoDatasMap;
    }

    /**
     * Fills the shared map with three pre-roll and three post-roll video entries, and adds their
     * durations to the two public totals. Each entry gets its own material from the no-argument
     * mockVideoMaterialInfo, so one call makes six VideoDataService.addProgram calls. The totals
     * are added to, not reset, so repeated calls keep growing them: both are 45 after the first
     * call and 90 after the second.
     */
    public static Map<String,Object> mock_pre_after_response(){

        // Cleared first so that a before_live or pause key from an earlier builder does not
        // survive into this result.
        mAdInfoDatasMap.clear();
        //前贴广告「模拟数据」
        List<PelbevexAdManager.BeforeInfo> mBeforeInfoList = new ArrayList<>();
        mBeforeInfoList.clear();

        // First pre-roll entry. The three before entries differ only in their ad type label (-1,
        // -2 and -3), which tells them apart once they are passed on; ids stay blank.
        PelbevexAdManager.BeforeInfo beforeInfo1 = new PelbevexAdManager.BeforeInfo();
        // Each entry calls the builder separately, so each holds a separate material and click
        // list from its own addProgram call.
        beforeInfo1.setMaterialInfo(mockVideoMaterialInfo());
        beforeInfo1.setM_aid("");
        beforeInfo1.setM_mid("");
        beforeInfo1.setM_ad_type("before-ad-type-1");

        // Second pre-roll entry, built from its own converted material.
        PelbevexAdManager.BeforeInfo beforeInfo2 = new PelbevexAdManager.BeforeInfo();
        beforeInfo2.setMaterialInfo(mockVideoMaterialInfo());
        beforeInfo2.setM_aid("");
        beforeInfo2.setM_mid("");
        beforeInfo2.setM_ad_type("before-ad-type-2");

        // Third pre-roll entry, built the same way as the first two.
        PelbevexAdManager.BeforeInfo beforeInfo3 = new PelbevexAdManager.BeforeInfo();
        beforeInfo3.setMaterialInfo(mockVideoMaterialInfo());
        beforeInfo3.setM_aid("");
        beforeInfo3.setM_mid("");
        beforeInfo3.setM_ad_type("before-ad-type-3");

        // ArrayList keeps insertion order: type-1 is at index 0, type-2 at index 1 and type-3 at
        // index 2.
        mBeforeInfoList.add(beforeInfo1);
        mBeforeInfoList.add(beforeInfo2);
        mBeforeInfoList.add(beforeInfo3);

        // Sums the play times read from the entries rather than assuming 15, so a change to the
        // duration in mockVideoMaterialInfo carries into the total. With three 15-unit videos this
        // adds 45.
        for(PelbevexAdManager.BeforeInfo bean : mBeforeInfoList){
            // Adds to the static total without resetting it first, so the value depends on how
            // many times this method has already run.
            totalBeforeDuration += bean.getMaterialInfo().m_playTime;
        }
        //后贴广告「模拟数据」
        List<PelbevexAdManager.AfterInfo> mAfterInfoList = new ArrayList<>();
        mAfterInfoList.clear();

        // First post-roll entry. The after entries mirror the before ones, with labels
        // after-ad-type-1 to after-ad-type-3 and blank ids.
        PelbevexAdManager.AfterInfo afterInfo1 = new PelbevexAdManager.AfterInfo();
        afterInfo1.setMaterialInfo(mockVideoMaterialInfo());
        afterInfo1.setM_aid("");
        afterInfo1.setM_mid("");
        afterInfo1.setM_ad_type("after-ad-type-1");

        // Second post-roll entry, built from its own converted material.
        PelbevexAdManager.AfterInfo afterInfo2 = new PelbevexAdManager.AfterInfo();
        afterInfo2.setMaterialInfo(mockVideoMaterialInfo());
        afterInfo2.setM_aid("");
        afterInfo2.setM_mid("");
        afterInfo2.setM_ad_type("after-ad-type-2");

        // Third post-roll entry, built the same way.
        PelbevexAdManager.AfterInfo afterInfo3 = new PelbevexAdManager.AfterInfo();
        afterInfo3.setMaterialInfo(mockVideoMaterialInfo());
        afterInfo3.setM_aid("");
        afterInfo3.setM_mid("");
        afterInfo3.setM_ad_type("after-ad-type-3");

        // Insertion order is kept as type-1, type-2, type-3.
        mAfterInfoList.add(afterInfo1);
        mAfterInfoList.add(afterInfo2);
        mAfterInfoList.add(afterInfo3);

        // Same summing as for the before list: three 15-unit materials add 45 to
        // totalAfterDuration.
        for(PelbevexAdManager.AfterInfo bean : mAfterInfoList){
            totalAfterDuration += bean.getMaterialInfo().m_playTime;
        }
        // Both keys are put only after both loops, so the totals are already updated by the time
        // the map holds the lists.
        mAdInfoDatasMap.put("before",mBeforeInfoList);
        // The map now has exactly two keys, before and after, and each maps to a three-element
        // list.
        mAdInfoDatasMap.put("after",mAfterInfoList);
        // Returns the shared map, which the next builder call clears.
        return mAdInfoDatasMap;
    }



    /**
     * Builds the video material used by all three map builders, in four steps. It fills blank ids
     * and adds a two-entry click list, event content and a tip. It then converts VIDEO_AD_URL into
     * a playback address through VideoDataService and stores that address. Last, it sets a play
     * time of 15. Every call creates a new object and makes a new addProgram call, so three
     * entries mean three conversions.
     */
    private static MaterialInfo mockVideoMaterialInfo(){
        // A new object per call, so no two entries share a material or its click list.
        MaterialInfo materialInfo = new MaterialInfo();
        materialInfo.m_id = "";
        materialInfo.m_type = "video";
        materialInfo.m_name = "";
        materialInfo.m_fileName = "";
        materialInfo.m_fileSize = 0;
        // Set to the source URL first because this field is the value handed to addProgram below;
        // it is overwritten before the method returns.
        materialInfo.m_filePath = VIDEO_AD_URL;


        // Two click addresses are added and both are the same string, so the list has size 2 and a
        // consumer that walks it visits one address twice.
        List<String> mClickUrl = new ArrayList<String>();
        mClickUrl.add("http://api.sandbox.ads.example/click?deviceid=00005E005301&mid=7768&mtid=3903&aid=25&appkey=YOUR_APP_KEY&channelcode=50000118&mac=00:00:5e:00:53:01&ip=203.0.113.13&city=1156120000&county=1156120110&apiversion=2.0");
        mClickUrl.add("http://api.sandbox.ads.example/click?deviceid=00005E005301&mid=7768&mtid=3903&aid=25&appkey=YOUR_APP_KEY&channelcode=50000118&mac=00:00:5e:00:53:01&ip=203.0.113.13&city=1156120000&county=1156120110&apiversion=2.0");
        // The list is assigned directly, not copied, so the material and anyone holding this list
        // share one object.
        materialInfo.click = mClickUrl;
        // The event content is itself JSON text: an object with actionType, content ids,
        // contentType and jump_type. It has the same shape as the event_content strings in the
        // JSON mocks after one level of unescaping.
        materialInfo.m_eventContent = "{\"actionType\":\"OPEN_DETAILS\",\"contentID\":\"1200873151\",\"contentType\":\"PS\",\"contentUUID\":\"1200873151\",\"jump_type\":\"inner\",\"programSeriesId\":\"1200873151\"}";
        // A fixed tip text, the same one that several JSON entries pair with an event content.
        materialInfo.m_eventTip = "立即观看";

        //通过VDS转换播放地址
        StringBuffer buffer = new StringBuffer();
        // Asks the video data service to turn the source path into a playback address, passing
        // Constants.key, the path, a fixed 102 and an empty StringBuffer. The result comes back by
        // being appended to the buffer, and any value the call returns is ignored here.
        VideoDataService.getInstance().addProgram(Constants.key,materialInfo.m_filePath,102,buffer);
        String tmp = "VDS------addProgram----------->VDS_URL:" + buffer.toString();
        // Replaces the source URL with the buffer's contents, so the returned material holds only
        // the converted address and the source URL is not kept on it.
        materialInfo.m_filePath = buffer.toString();
        // Set after the conversion. This 15 is the value mock_pre_after_response sums, three per
        // list for a total of 45.
        materialInfo.m_playTime = 15;//播放时长15s

       return  materialInfo;
    }

    /**
     * Returns a fixed reply in the older layout. Under adspaces, each slot key maps to an array of
     * slot objects. Each slot object holds ext, ad_type, pos, adspace_pos, mid and aid, plus a
     * materials array with the file details. Slots: middle has one slot with two materials, before
     * has two slots, before_live has two slots and after has one, and each of the last three slot
     * kinds holds a single material per slot. No material here has click, exposure or tm lists,
     * and status is 1.
     */
    public static String mockAdResponseV1(){

        // Event content inside a material is JSON stored as a string. The Java escape of three
        // backslashes and a quote gives backslash-quote in the reply text, and JSON parsing turns
        // that into a plain quote inside event_content, which then parses as a second object with
        // actionType OPEN_DETAILS. In the middle slot, pos is 10 on the slot and on its first
        // material, and 20 on the second material.
        String mockResponse =
                        "{\n" +
                        "    \"adspaces\": {\n" +
                        "        \"middle\": [\n" +
                        "            {\n" +
                        "                \"ext\": \"\",\n" +
                        "                \"ad_type\": 3,\n" +
                        "                \"pos\": \"10\",\n" +
                        "                \"materials\": [\n" +
                        "                    {\n" +
                        "                        \"file_path\": \"http://image.ads.example/video/202207/1657873751_de4f5e1c5069f77494082d7b00738f7b.mp4\",\n" +
                        "                        \"file_inject\": \"YOUR_APP_KEY\",\n" +
                        "                        \"file_name\": null,\n" +
                        "                        \"file_source\": \"YOUR_APP_KEY\",\n" +
                        "                        \"type\": \"video\",\n" +
                        "                        \"file_size\": 19768411,\n" +
                        "                        \"play_time\": 15,\n" +
                        "                        \"event_content\": \"{\\\"actionType\\\":\\\"OPEN_DETAILS\\\",\\\"contentID\\\":\\\"1200871046\\\",\\\"contentType\\\":\\\"PS\\\",\\\"contentUUID\\\":\\\"1200871046\\\",\\\"jump_type\\\":\\\"inner\\\",\\\"programSeriesId\\\":\\\"1200871046\\\"}\",\n" +
                        "                        \"event_tip\": \"立即观看\",\n" +
                        "                        \"event_type\": \"ps\",\n" +
                        "                        \"pos\": \"10\",\n" +
                        "                        \"file_md5\": \"81219fb6e24a0b779d32461b92100e82\",\n" +
                        "                        \"name\": \"《我和我的时光少年》15s北京、江苏\",\n" +
                        "                        \"id\": \"2522\"\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"file_path\": \"http://image.ads.example/video/202302/1675932201801_16241c88a43349f8939a4d5788c6f022.mp4\",\n" +
                        "                        \"file_inject\": \"YOUR_APP_KEY\",\n" +
                        "                        \"file_name\": null,\n" +
                        "                        \"file_source\": \"YOUR_APP_KEY\",\n" +
                        "                        \"type\": \"video\",\n" +
                        "                        \"file_size\": 18312916,\n" +
                        "                        \"play_time\": 15,\n" +
                        "                        \"event_content\": \"{\\\"actionType\\\":\\\"OPEN_DETAILS\\\",\\\"contentID\\\":\\\"1200873151\\\",\\\"contentType\\\":\\\"PS\\\",\\\"contentUUID\\\":\\\"1200873151\\\",\\\"jump_type\\\":\\\"inner\\\",\\\"programSeriesId\\\":\\\"1200873151\\\"}\",\n" +
                        "                        \"event_tip\": \"立即观看\",\n" +
                        "                        \"event_type\": \"ps\",\n" +
                        "                        \"pos\": \"20\",\n" +
                        "                        \"file_md5\": \"694541a4eaccc1787ac7673e8ac56ba8\",\n" +
                        "                        \"name\": \"《太空有点烫》15s江西\",\n" +
                        "                        \"id\": \"2518\"\n" +
                        "                    }\n" +
                        "                ],\n" +
                        "                \"adspace_pos\": \"0\",\n" +
                        "                \"mid\": \"7856\",\n" +
                        "                \"aid\": \"26\"\n" +
                        "            }\n" +
                        "        ],\n" +
                        "        \"before\": [\n" +
                        "            {\n" +
                        "                \"ext\": \"\",\n" +
                        "                \"ad_type\": 3,\n" +
                        "                \"pos\": \"\",\n" +
                        "                \"materials\": [\n" +
                        "                    {\n" +
                        "                        \"file_path\": \"http://image.ads.example/video/202302/1675932201801_16241c88a43349f8939a4d5788c6f022.mp4\",\n" +
                        "                        \"file_inject\": \"public\",\n" +
                        "                        \"file_name\": null,\n" +
                        "                        \"file_source\": \"network\",\n" +
                        "                        \"type\": \"video\",\n" +
                        "                        \"file_size\": 7445412,\n" +
                        "                        \"play_time\": 15,\n" +
                        "                        \"event_content\": \"\",\n" +
                        "                        \"event_tip\": \"了解详情\",\n" +
                        "                        \"event_type\": \"\",\n" +
                        "                        \"file_md5\": \"782c7a0e023f0e1bedfe47c53c53ef55\",\n" +
                        "                        \"name\": \"公益广告-梦娃系列-和为贵-咪咕.mp4\",\n" +
                        "                        \"id\": \"3932\"\n" +
                        "                    }\n" +
                        "                ],\n" +
                        "                \"adspace_pos\": \"0\",\n" +
                        "                \"mid\": \"7850\",\n" +
                        "                \"aid\": \"1\"\n" +
                        "            },\n" +
                        "            {\n" +
                        "                \"ext\": \"\",\n" +
                        "                \"ad_type\": 3,\n" +
                        "                \"pos\": \"\",\n" +
                        "                \"materials\": [\n" +
                        "                    {\n" +
                        "                        \"file_path\": \"http://image.ads.example/video/202302/1675932201801_16241c88a43349f8939a4d5788c6f022.mp4\",\n" +
                        "                        \"file_inject\": \"public\",\n" +
                        "                        \"file_name\": null,\n" +
                        "                        \"file_source\": \"network\",\n" +
                        "                        \"type\": \"video\",\n" +
                        "                        \"file_size\": 7445412,\n" +
                        "                        \"play_time\": 15,\n" +
                        "                        \"event_content\": \"\",\n" +
                        "                        \"event_tip\": \"了解详情\",\n" +
                        "                        \"event_type\": \"\",\n" +
                        "                        \"file_md5\": \"782c7a0e023f0e1bedfe47c53c53ef55\",\n" +
                        "                        \"name\": \"公益广告-梦娃系列-和为贵-咪咕.mp4\",\n" +
                        "                        \"id\": \"3932\"\n" +
                        "                    }\n" +
                        "                ],\n" +
                        "                \"adspace_pos\": \"0\",\n" +
                        "                \"mid\": \"7851\",\n" +
                        "                \"aid\": \"1\"\n" +
                        "            }\n" +
                        "        ],\n" +
                        "        \"before_live\": [\n" +
                        "            {\n" +
                        "                \"ext\": \"\",\n" +
                        "                \"ad_type\": 3,\n" +
                        "                \"pos\": \"\",\n" +
                        "                \"materials\": [\n" +
                        "                    {\n" +
                        "                        \"file_path\": \"http://image.ads.example/video/202302/1675932201801_16241c88a43349f8939a4d5788c6f022.mp4\",\n" +
                        "                        \"file_inject\": \"public\",\n" +
                        "                        \"file_name\": null,\n" +
                        "                        \"file_source\": \"network\",\n" +
                        "                        \"type\": \"video\",\n" +
                        "                        \"file_size\": 7445412,\n" +
                        "                        \"play_time\": 15,\n" +
                        "                        \"event_content\": \"\",\n" +
                        "                        \"event_tip\": \"了解详情\",\n" +
                        "                        \"event_type\": \"\",\n" +
                        "                        \"file_md5\": \"782c7a0e023f0e1bedfe47c53c53ef55\",\n" +
                        "                        \"name\": \"公益广告-梦娃系列-和为贵-咪咕.mp4\",\n" +
                        "                        \"id\": \"3932\"\n" +
                        "                    }\n" +
                        "                ],\n" +
                        "                \"adspace_pos\": \"0\",\n" +
                        "                \"mid\": \"7850\",\n" +
                        "                \"aid\": \"1\"\n" +
                        "            },\n" +
                        "            {\n" +
                        "                \"ext\": \"\",\n" +
                        "                \"ad_type\": 3,\n" +
                        "                \"pos\": \"\",\n" +
                        "                \"materials\": [\n" +
                        "                    {\n" +
                        "                        \"file_path\": \"http://image.ads.example/video/202302/1675932201801_16241c88a43349f8939a4d5788c6f022.mp4\",\n" +
                        "                        \"file_inject\": \"public\",\n" +
                        "                        \"file_name\": null,\n" +
                        "                        \"file_source\": \"network\",\n" +
                        "                        \"type\": \"video\",\n" +
                        "                        \"file_size\": 7445412,\n" +
                        "                        \"play_time\": 15,\n" +
                        "                        \"event_content\": \"\",\n" +
                        "                        \"event_tip\": \"了解详情\",\n" +
                        "                        \"event_type\": \"\",\n" +
                        "                        \"file_md5\": \"782c7a0e023f0e1bedfe47c53c53ef55\",\n" +
                        "                        \"name\": \"公益广告-梦娃系列-和为贵-咪咕.mp4\",\n" +
                        "                        \"id\": \"3932\"\n" +
                        "                    }\n" +
                        "                ],\n" +
                        "                \"adspace_pos\": \"0\",\n" +
                        "                \"mid\": \"7851\",\n" +
                        "                \"aid\": \"1\"\n" +
                        "            }\n" +
                        "        ],\n" +
                        "        \"after\": [\n" +
                        "            {\n" +
                        "                \"ext\": \"\",\n" +
                        "                \"ad_type\": 3,\n" +
                        "                \"pos\": \"\",\n" +
                        "                \"materials\": [\n" +
                        "                    {\n" +
                        "                        \"file_path\": \"http://image.ads.example/video/202302/1675932201801_16241c88a43349f8939a4d5788c6f022.mp4\",\n" +
                        "                        \"file_inject\": \"YOUR_APP_KEY\",\n" +
                        "                        \"file_name\": null,\n" +
                        "                        \"file_source\": \"YOUR_APP_KEY\",\n" +
                        "                        \"type\": \"video\",\n" +
                        "                        \"file_size\": 19768411,\n" +
                        "                        \"play_time\": 15,\n" +
                        "                        \"event_content\": \"{\\\"actionType\\\":\\\"OPEN_DETAILS\\\",\\\"contentID\\\":\\\"1200871046\\\",\\\"contentType\\\":\\\"PS\\\",\\\"contentUUID\\\":\\\"1200871046\\\",\\\"jump_type\\\":\\\"inner\\\",\\\"programSeriesId\\\":\\\"1200871046\\\"}\",\n" +
                        "                        \"event_tip\": \"立即观看\",\n" +
                        "                        \"event_type\": \"ps\",\n" +
                        "                        \"file_md5\": \"81219fb6e24a0b779d32461b92100e82\",\n" +
                        "                        \"name\": \"《我和我的时光少年》15s北京、江苏\",\n" +
                        "                        \"id\": \"2522\"\n" +
                        "                    }\n" +
                        "                ],\n" +
                        "                \"adspace_pos\": \"0\",\n" +
                        "                \"mid\": \"7858\",\n" +
                        "                \"aid\": \"42\"\n" +
                        "            }\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    \"status\": 1\n" +
                        "}";
        // The whole text is one constant expression built only from string literals, so every call
        // returns the same interned String.
        return mockResponse;
    }

    /**
     * Returns a fixed reply in the flatter layout, where each element of a slot array is one ad.
     * Each ad carries its file fields, mid and aid, an exposure list, a click list on some
     * entries, and a tm list of objects that pair a point string with a url list. Slots: middle
     * has two entries, before two, before_live two and after one. All are video with play_time 15,
     * and status is 1.
     */
    public static String mockAdResponseV2(){
        // In middle, both entries share mid 7856, aid 26 and the same file; they differ in pos (10
        // and 20) and in id, and their tm lists are empty. In before and before_live, the first
        // entry uses tm points 0 and 7 and the second uses 2 and 7. Every point-7 url ends with
        // selfmt=7 while the point-0 and point-2 urls do not, so the query suffix follows the
        // point value.
        String adResponse2 =
                "{\n" +
                        "    \"adspaces\": {\n" +
                        "        \"middle\": [\n" +
                        "            {\n" +
                        "                \"ext\": \"\",\n" +
                        "                \"file_path\": \"http://image.ads.example/video/202207/1657873751_de4f5e1c5069f77494082d7b00738f7b.mp4\",\n" +
                        "                \"ad_type\": 3,\n" +
                        "                \"file_inject\": \"YOUR_APP_KEY\",\n" +
                        "                \"file_name\": null,\n" +
                        "                \"mid\": \"7856\",\n" +
                        "                \"file_source\": \"YOUR_APP_KEY\",\n" +
                        "                \"type\": \"video\",\n" +
                        "                \"click\": [\n" +
                        "                    \"http://api.sandbox.ads.example/click?deviceid=00005E005302&mid=7856&mtid=2522&aid=26&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0\"\n" +
                        "                ],\n" +
                        "                \"file_size\": 19768411,\n" +
                        "                \"play_time\": 15,\n" +
                        "                \"event_content\": \"{\\\"actionType\\\":\\\"OPEN_DETAILS\\\",\\\"contentID\\\":\\\"1200871046\\\",\\\"contentType\\\":\\\"PS\\\",\\\"contentUUID\\\":\\\"1200871046\\\",\\\"jump_type\\\":\\\"inner\\\",\\\"programSeriesId\\\":\\\"1200871046\\\"}\",\n" +
                        "                \"event_tip\": \"立即观看\",\n" +
                        "                \"event_type\": \"ps\",\n" +
                        "                \"exposure\": [\n" +
                        "                    \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7856&mtid=2522&aid=26&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                ],\n" +
                        "                \"pos\": \"10\",\n" +
                        "                \"file_md5\": \"81219fb6e24a0b779d32461b92100e82\",\n" +
                        "                \"name\": \"《我和我的时光少年》15s北京、江苏\",\n" +
                        "                \"adspace_pos\": \"0\",\n" +
                        "                \"tm\": [\n" +
                        "                    \n" +
                        "                ],\n" +
                        "                \"id\": \"2522\",\n" +
                        "                \"aid\": \"26\"\n" +
                        "            },\n" +
                        "            {\n" +
                        "                \"ext\": \"\",\n" +
                        "                \"file_path\": \"http://image.ads.example/video/202207/1657873751_de4f5e1c5069f77494082d7b00738f7b.mp4\",\n" +
                        "                \"ad_type\": 3,\n" +
                        "                \"file_inject\": \"YOUR_APP_KEY\",\n" +
                        "                \"file_name\": null,\n" +
                        "                \"mid\": \"7856\",\n" +
                        "                \"file_source\": \"YOUR_APP_KEY\",\n" +
                        "                \"type\": \"video\",\n" +
                        "                \"click\": [\n" +
                        "                    \"http://api.sandbox.ads.example/click?deviceid=00005E005302&mid=7856&mtid=2518&aid=26&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0\"\n" +
                        "                ],\n" +
                        "                \"file_size\": 18312916,\n" +
                        "                \"play_time\": 15,\n" +
                        "                \"event_content\": \"{\\\"actionType\\\":\\\"OPEN_DETAILS\\\",\\\"contentID\\\":\\\"1200873151\\\",\\\"contentType\\\":\\\"PS\\\",\\\"contentUUID\\\":\\\"1200873151\\\",\\\"jump_type\\\":\\\"inner\\\",\\\"programSeriesId\\\":\\\"1200873151\\\"}\",\n" +
                        "                \"event_tip\": \"立即观看\",\n" +
                        "                \"event_type\": \"ps\",\n" +
                        "                \"exposure\": [\n" +
                        "                    \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7856&mtid=2518&aid=26&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                ],\n" +
                        "                \"pos\": \"20\",\n" +
                        "                \"file_md5\": \"694541a4eaccc1787ac7673e8ac56ba8\",\n" +
                        "                \"name\": \"《太空有点烫》15s江西\",\n" +
                        "                \"adspace_pos\": \"0\",\n" +
                        "                \"tm\": [\n" +
                        "                    \n" +
                        "                ],\n" +
                        "                \"id\": \"2518\",\n" +
                        "                \"aid\": \"26\"\n" +
                        "            }\n" +
                        "        ],\n" +
                        "        \"before\": [\n" +
                        "            {\n" +
                        "                \"ext\": \"\",\n" +
                        "                \"file_path\": \"http://image.ads.example/video/202012/1608096930724_f9062de254d74627ae2b08fe09e6f9a2.ts\",\n" +
                        "                \"ad_type\": 3,\n" +
                        "                \"file_inject\": \"public\",\n" +
                        "                \"file_name\": null,\n" +
                        "                \"mid\": \"7850\",\n" +
                        "                \"file_source\": \"network\",\n" +
                        "                \"type\": \"video\",\n" +
                        "                \"file_size\": 7445412,\n" +
                        "                \"play_time\": 15,\n" +
                        "                \"event_content\": \"\",\n" +
                        "                \"event_tip\": \"了解详情\",\n" +
                        "                \"event_type\": \"\",\n" +
                        "                \"exposure\": [\n" +
                        "                    \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7850&mtid=3932&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                ],\n" +
                        "                \"pos\": \"\",\n" +
                        "                \"file_md5\": \"782c7a0e023f0e1bedfe47c53c53ef55\",\n" +
                        "                \"name\": \"公益广告-梦娃系列-和为贵-咪咕.mp4\",\n" +
                        "                \"adspace_pos\": \"0\",\n" +
                        "                \"tm\": [\n" +
                        "                    {\n" +
                        "                        \"point\": \"0\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7850&mtid=3932&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                        ]\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"point\": \"7\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7850&mtid=3932&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD&selfmt=7\"\n" +
                        "                        ]\n" +
                        "                    }\n" +
                        "                ],\n" +
                        "                \"id\": \"3932\",\n" +
                        "                \"aid\": \"1\"\n" +
                        "            },\n" +
                        "            {\n" +
                        "                \"ext\": \"\",\n" +
                        "                \"file_path\": \"http://image.ads.example/video/202012/1608096930724_f9062de254d74627ae2b08fe09e6f9a2.ts\",\n" +
                        "                \"ad_type\": 3,\n" +
                        "                \"file_inject\": \"public\",\n" +
                        "                \"file_name\": null,\n" +
                        "                \"mid\": \"7850\",\n" +
                        "                \"file_source\": \"network\",\n" +
                        "                \"type\": \"video\",\n" +
                        "                \"file_size\": 7445412,\n" +
                        "                \"play_time\": 15,\n" +
                        "                \"event_content\": \"\",\n" +
                        "                \"event_tip\": \"了解详情\",\n" +
                        "                \"event_type\": \"\",\n" +
                        "                \"exposure\": [\n" +
                        "                    \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7856&mtid=2518&aid=26&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                ],\n" +
                        "                \"pos\": \"\",\n" +
                        "                \"file_md5\": \"782c7a0e023f0e1bedfe47c53c53ef55\",\n" +
                        "                \"name\": \"公益广告-梦娃系列-和为贵-咪咕.mp4\",\n" +
                        "                \"adspace_pos\": \"0\",\n" +
                        "                \"tm\": [\n" +
                        "                    {\n" +
                        "                        \"point\": \"2\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7850&mtid=3932&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                        ]\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"point\": \"7\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7850&mtid=3932&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD&selfmt=7\"\n" +
                        "                        ]\n" +
                        "                    }\n" +
                        "                ],\n" +
                        "                \"id\": \"3932\",\n" +
                        "                \"aid\": \"1\"\n" +
                        "            }\n" +
                        "        ],\n" +
                        "        \"before_live\": [\n" +
                        "            {\n" +
                        "                \"ext\": \"\",\n" +
                        "                \"file_path\": \"http://image.ads.example/video/202302/1675932201801_16241c88a43349f8939a4d5788c6f022.mp4\",\n" +
                        "                \"ad_type\": 3,\n" +
                        "                \"file_inject\": \"public\",\n" +
                        "                \"file_name\": null,\n" +
                        "                \"mid\": \"7850\",\n" +
                        "                \"file_source\": \"network\",\n" +
                        "                \"type\": \"video\",\n" +
                        "                \"file_size\": 7445412,\n" +
                        "                \"play_time\": 15,\n" +
                        "                \"event_content\": \"\",\n" +
                        "                \"event_tip\": \"了解详情\",\n" +
                        "                \"event_type\": \"\",\n" +
                        "                \"exposure\": [\n" +
                        "                    \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7856&mtid=2518&aid=26&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                ],\n" +
                        "                \"pos\": \"\",\n" +
                        "                \"file_md5\": \"782c7a0e023f0e1bedfe47c53c53ef55\",\n" +
                        "                \"name\": \"公益广告-梦娃系列-和为贵-咪咕.mp4\",\n" +
                        "                \"adspace_pos\": \"0\",\n" +
                        "                \"tm\": [\n" +
                        "                    {\n" +
                        "                        \"point\": \"0\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7850&mtid=3932&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                        ]\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"point\": \"7\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7850&mtid=3932&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD&selfmt=7\"\n" +
                        "                        ]\n" +
                        "                    }\n" +
                        "                ],\n" +
                        "                \"id\": \"3932\",\n" +
                        "                \"aid\": \"1\"\n" +
                        "            },\n" +
                        "            {\n" +
                        "                \"ext\": \"\",\n" +
                        "                \"file_path\": \"http://image.ads.example/video/202302/1675932201801_16241c88a43349f8939a4d5788c6f022.mp4\",\n" +
                        "                \"ad_type\": 3,\n" +
                        "                \"file_inject\": \"public\",\n" +
                        "                \"file_name\": null,\n" +
                        "                \"mid\": \"7850\",\n" +
                        "                \"file_source\": \"network\",\n" +
                        "                \"type\": \"video\",\n" +
                        "                \"file_size\": 7445412,\n" +
                        "                \"play_time\": 15,\n" +
                        "                \"event_content\": \"\",\n" +
                        "                \"event_tip\": \"了解详情\",\n" +
                        "                \"event_type\": \"\",\n" +
                        "                \"exposure\": [\n" +
                        "                    \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7856&mtid=2518&aid=26&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                ],\n" +
                        "                \"pos\": \"\",\n" +
                        "                \"file_md5\": \"782c7a0e023f0e1bedfe47c53c53ef55\",\n" +
                        "                \"name\": \"公益广告-梦娃系列-和为贵-咪咕.mp4\",\n" +
                        "                \"adspace_pos\": \"0\",\n" +
                        "                \"tm\": [\n" +
                        "                    {\n" +
                        "                        \"point\": \"2\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7850&mtid=3932&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                        ]\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"point\": \"7\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7850&mtid=3932&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD&selfmt=7\"\n" +
                        "                        ]\n" +
                        "                    }\n" +
                        "                ],\n" +
                        "                \"id\": \"3932\",\n" +
                        "                \"aid\": \"1\"\n" +
                        "            }\n" +
                        "        ],\n" +
                        "        \"after\": [\n" +
                        "            {\n" +
                        "                \"ext\": \"\",\n" +
                        "                \"file_path\": \"http://image.ads.example/video/202012/1608096930724_f9062de254d74627ae2b08fe09e6f9a2.ts\",\n" +
                        "                \"ad_type\": 3,\n" +
                        "                \"file_inject\": \"YOUR_APP_KEY\",\n" +
                        "                \"file_name\": null,\n" +
                        "                \"mid\": \"7859\",\n" +
                        "                \"file_source\": \"YOUR_APP_KEY\",\n" +
                        "                \"type\": \"video\",\n" +
                        "                \"click\": [\n" +
                        "                    \"http://api.sandbox.ads.example/click?deviceid=00005E005302&mid=7859&mtid=2518&aid=42&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0\"\n" +
                        "                ],\n" +
                        "                \"file_size\": 18312916,\n" +
                        "                \"play_time\": 15,\n" +
                        "                \"event_content\": \"{\\\"actionType\\\":\\\"OPEN_DETAILS\\\",\\\"contentID\\\":\\\"1200873151\\\",\\\"contentType\\\":\\\"PS\\\",\\\"contentUUID\\\":\\\"1200873151\\\",\\\"jump_type\\\":\\\"inner\\\",\\\"programSeriesId\\\":\\\"1200873151\\\"}\",\n" +
                        "                \"event_tip\": \"立即观看\",\n" +
                        "                \"event_type\": \"ps\",\n" +
                        "                \"exposure\": [\n" +
                        "                    \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7859&mtid=2518&aid=42&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                ],\n" +
                        "                \"pos\": \"\",\n" +
                        "                \"file_md5\": \"694541a4eaccc1787ac7673e8ac56ba8\",\n" +
                        "                \"name\": \"《太空有点烫》15s江西\",\n" +
                        "                \"adspace_pos\": \"0\",\n" +
                        "                \"tm\": [\n" +
                        "                    {\n" +
                        "                        \"point\": \"0\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7859&mtid=2518&aid=42&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                        ]\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"point\": \"7\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7859&mtid=2518&aid=42&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD&selfmt=7\"\n" +
                        "                        ]\n" +
                        "                    }\n" +
                        "                ],\n" +
                        "                \"id\": \"2518\",\n" +
                        "                \"aid\": \"42\"\n" +
                        "            }\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    \"status\": 1\n" +
                        "}";
        // Same constant-string rule as the V1 builder: one interned String serves all calls.
        return adResponse2;
    }


    /**
     * Returns a flat-layout reply that covers five slot types at once. before and before_live have
     * four video entries each, and clock, float and pause have one image entry each; there is no
     * middle or after key. In both video slots the first two entries have ad_type 3 with tm points
     * 0 and 7, while the last two have ad_type 2 and a tm list with only point 0. Every video
     * entry has an empty exposure list.
     */
    public static String mockAdResponseV2All(){
        //部分广告地址为无效地址
        String adResponse2 =
                "{\n" +
                        "    \"adspaces\": {\n" +
                        "        \"before\": [\n" +
                        "            {\n" +
                        "                \"ext\": \"\",\n" +
                        "                \"file_path\": \"http://image.ads.example/video/202302/1675932201801_16241c88a43349f8939a4d5788c6f022error.mp4\",\n" +
                        "                \"ad_type\": 3,\n" +
                        "                \"file_inject\": \"public\",\n" +
                        "                \"file_name\": null,\n" +
                        "                \"mid\": \"7851\",\n" +
                        "                \"file_source\": \"network\",\n" +
                        "                \"type\": \"video\",\n" +
                        "                \"file_size\": 7445412,\n" +
                        "                \"play_time\": 15,\n" +
                        "                \"event_content\": \"\",\n" +
                        "                \"event_tip\": \"了解详情\",\n" +
                        "                \"event_type\": \"\",\n" +
                        "                \"exposure\": [\n" +
                        "                    \n" +
                        "                ],\n" +
                        "                \"pos\": \"\",\n" +
                        "                \"file_md5\": \"782c7a0e023f0e1bedfe47c53c53ef55\",\n" +
                        "                \"name\": \"公益广告-梦娃系列-和为贵-咪咕.mp4\",\n" +
                        "                \"adspace_pos\": \"0\",\n" +
                        "                \"tm\": [\n" +
                        "                    {\n" +
                        "                        \"point\": \"0\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7851&mtid=3932&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:02&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                        ]\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"point\": \"7\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7851&mtid=3932&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:02&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD&selfmt=7\"\n" +
                        "                        ]\n" +
                        "                    }\n" +
                        "                ],\n" +
                        "                \"id\": \"3932\",\n" +
                        "                \"aid\": \"1\"\n" +
                        "            },\n" +
                        "            {\n" +
                        "                \"ext\": \"\",\n" +
                        "                \"file_path\": \"http://image.ads.example/video/202302/1675932201801_16241c88a43349f8939a4d5788c6f022.mp4\",\n" +
                        "                \"ad_type\": 3,\n" +
                        "                \"file_inject\": \"public\",\n" +
                        "                \"file_name\": null,\n" +
                        "                \"mid\": \"7850\",\n" +
                        "                \"file_source\": \"network\",\n" +
                        "                \"type\": \"video\",\n" +
                        "                \"file_size\": 7445412,\n" +
                        "                \"play_time\": 15,\n" +
                        "                \"event_content\": \"\",\n" +
                        "                \"event_tip\": \"了解详情\",\n" +
                        "                \"event_type\": \"\",\n" +
                        "                \"exposure\": [\n" +
                        "                    \n" +
                        "                ],\n" +
                        "                \"pos\": \"\",\n" +
                        "                \"file_md5\": \"782c7a0e023f0e1bedfe47c53c53ef55\",\n" +
                        "                \"name\": \"公益广告-梦娃系列-和为贵-咪咕.mp4\",\n" +
                        "                \"adspace_pos\": \"0\",\n" +
                        "                \"tm\": [\n" +
                        "                    {\n" +
                        "                        \"point\": \"0\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7850&mtid=3932&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:02&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                        ]\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"point\": \"7\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7850&mtid=3932&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:02&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD&selfmt=7\"\n" +
                        "                        ]\n" +
                        "                    }\n" +
                        "                ],\n" +
                        "                \"id\": \"3932\",\n" +
                        "                \"aid\": \"1\"\n" +
                        "            },\n" +
                        "            {\n" +
                        "                \"ext\": \"\",\n" +
                        "                \"file_path\": \"http://image.ads.example/video/202304/1681713278_68aa76471d7ea96433e1b534583e69d7error.mp4\",\n" +
                        "                \"ad_type\": 2,\n" +
                        "                \"file_inject\": \"public\",\n" +
                        "                \"file_name\": \"1681713278_68aa76471d7ea96433e1b534583e69d7.mp4\",\n" +
                        "                \"mid\": \"8277\",\n" +
                        "                \"file_source\": \"network\",\n" +
                        "                \"type\": \"video\",\n" +
                        "                \"file_size\": 10378674,\n" +
                        "                \"play_time\": 15,\n" +
                        "                \"event_content\": \"\",\n" +
                        "                \"event_tip\": \"\",\n" +
                        "                \"event_type\": \"\",\n" +
                        "                \"exposure\": [\n" +
                        "                    \n" +
                        "                ],\n" +
                        "                \"pos\": \"\",\n" +
                        "                \"file_md5\": \"d5b56598180360b89a33ae140364d17e\",\n" +
                        "                \"name\": \"8.4品牌甲-品牌乙.mp47053\",\n" +
                        "                \"adspace_pos\": \"0\",\n" +
                        "                \"tm\": [\n" +
                        "                    {\n" +
                        "                        \"point\": \"0\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=8277&mtid=4115&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:02&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                        ]\n" +
                        "                    }\n" +
                        "                ],\n" +
                        "                \"id\": \"4115\",\n" +
                        "                \"aid\": \"1\"\n" +
                        "            },\n" +
                        "            {\n" +
                        "                \"ext\": \"\",\n" +
                        "                \"file_path\": \"http://image.ads.example/video/202304/1681261892_4e7cc6cd127d55c2147b07f626cd1e10.mp4\",\n" +
                        "                \"ad_type\": 2,\n" +
                        "                \"file_inject\": \"public\",\n" +
                        "                \"file_name\": \"1681261892_4e7cc6cd127d55c2147b07f626cd1e10.mp4\",\n" +
                        "                \"mid\": \"8310\",\n" +
                        "                \"file_source\": \"network\",\n" +
                        "                \"type\": \"video\",\n" +
                        "                \"file_size\": 7911378,\n" +
                        "                \"play_time\": 15,\n" +
                        "                \"event_content\": \"\",\n" +
                        "                \"event_tip\": \"\",\n" +
                        "                \"event_type\": \"\",\n" +
                        "                \"exposure\": [\n" +
                        "                    \n" +
                        "                ],\n" +
                        "                \"pos\": \"\",\n" +
                        "                \"file_md5\": \"80dbcaf5fb440cdb632f71a2ea1196f4\",\n" +
                        "                \"name\": \"230307172145l5id.mp47008\",\n" +
                        "                \"adspace_pos\": \"0\",\n" +
                        "                \"tm\": [\n" +
                        "                    {\n" +
                        "                        \"point\": \"0\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=8310&mtid=4095&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:02&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                        ]\n" +
                        "                    }\n" +
                        "                ],\n" +
                        "                \"id\": \"4095\",\n" +
                        "                \"aid\": \"1\"\n" +
                        "            }\n" +
                        "        ],\n" +
                        "        \"before_live\": [\n" +
                        "            {\n" +
                        "                \"ext\": \"\",\n" +
                        "                \"file_path\": \"http://image.ads.example/video/202302/1675932201801_16241c88a43349f8939a4d5788c6f022.mp4\",\n" +
                        "                \"ad_type\": 3,\n" +
                        "                \"file_inject\": \"public\",\n" +
                        "                \"file_name\": null,\n" +
                        "                \"mid\": \"7851\",\n" +
                        "                \"file_source\": \"network\",\n" +
                        "                \"type\": \"video\",\n" +
                        "                \"file_size\": 7445412,\n" +
                        "                \"play_time\": 15,\n" +
                        "                \"event_content\": \"\",\n" +
                        "                \"event_tip\": \"了解详情\",\n" +
                        "                \"event_type\": \"\",\n" +
                        "                \"exposure\": [\n" +
                        "                    \n" +
                        "                ],\n" +
                        "                \"pos\": \"\",\n" +
                        "                \"file_md5\": \"782c7a0e023f0e1bedfe47c53c53ef55\",\n" +
                        "                \"name\": \"公益广告-梦娃系列-和为贵-咪咕.mp4\",\n" +
                        "                \"adspace_pos\": \"0\",\n" +
                        "                \"tm\": [\n" +
                        "                    {\n" +
                        "                        \"point\": \"0\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7851&mtid=3932&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:02&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                        ]\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"point\": \"7\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7851&mtid=3932&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:02&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD&selfmt=7\"\n" +
                        "                        ]\n" +
                        "                    }\n" +
                        "                ],\n" +
                        "                \"id\": \"3932\",\n" +
                        "                \"aid\": \"1\"\n" +
                        "            },\n" +
                        "            {\n" +
                        "                \"ext\": \"\",\n" +
                        "                \"file_path\": \"http://image.ads.example/video/202302/1675932201801_16241c88a43349f8939a4d5788c6f022.mp4\",\n" +
                        "                \"ad_type\": 3,\n" +
                        "                \"file_inject\": \"public\",\n" +
                        "                \"file_name\": null,\n" +
                        "                \"mid\": \"7850\",\n" +
                        "                \"file_source\": \"network\",\n" +
                        "                \"type\": \"video\",\n" +
                        "                \"file_size\": 7445412,\n" +
                        "                \"play_time\": 15,\n" +
                        "                \"event_content\": \"\",\n" +
                        "                \"event_tip\": \"了解详情\",\n" +
                        "                \"event_type\": \"\",\n" +
                        "                \"exposure\": [\n" +
                        "                    \n" +
                        "                ],\n" +
                        "                \"pos\": \"\",\n" +
                        "                \"file_md5\": \"782c7a0e023f0e1bedfe47c53c53ef55\",\n" +
                        "                \"name\": \"公益广告-梦娃系列-和为贵-咪咕.mp4\",\n" +
                        "                \"adspace_pos\": \"0\",\n" +
                        "                \"tm\": [\n" +
                        "                    {\n" +
                        "                        \"point\": \"0\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7850&mtid=3932&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:02&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                        ]\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"point\": \"7\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7850&mtid=3932&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:02&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD&selfmt=7\"\n" +
                        "                        ]\n" +
                        "                    }\n" +
                        "                ],\n" +
                        "                \"id\": \"3932\",\n" +
                        "                \"aid\": \"1\"\n" +
                        "            },\n" +
                        "            {\n" +
                        "                \"ext\": \"\",\n" +
                        "                \"file_path\": \"http://image.ads.example/video/202304/1681713278_68aa76471d7ea96433e1b534583e69d7.mp4\",\n" +
                        "                \"ad_type\": 2,\n" +
                        "                \"file_inject\": \"public\",\n" +
                        "                \"file_name\": \"1681713278_68aa76471d7ea96433e1b534583e69d7.mp4\",\n" +
                        "                \"mid\": \"8277\",\n" +
                        "                \"file_source\": \"network\",\n" +
                        "                \"type\": \"video\",\n" +
                        "                \"file_size\": 10378674,\n" +
                        "                \"play_time\": 15,\n" +
                        "                \"event_content\": \"\",\n" +
                        "                \"event_tip\": \"\",\n" +
                        "                \"event_type\": \"\",\n" +
                        "                \"exposure\": [\n" +
                        "                    \n" +
                        "                ],\n" +
                        "                \"pos\": \"\",\n" +
                        "                \"file_md5\": \"d5b56598180360b89a33ae140364d17e\",\n" +
                        "                \"name\": \"8.4品牌甲-品牌乙.mp47053\",\n" +
                        "                \"adspace_pos\": \"0\",\n" +
                        "                \"tm\": [\n" +
                        "                    {\n" +
                        "                        \"point\": \"0\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=8277&mtid=4115&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:02&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                        ]\n" +
                        "                    }\n" +
                        "                ],\n" +
                        "                \"id\": \"4115\",\n" +
                        "                \"aid\": \"1\"\n" +
                        "            },\n" +
                        "            {\n" +
                        "                \"ext\": \"\",\n" +
                        "                \"file_path\": \"http://image.ads.example/video/202304/1681261892_4e7cc6cd127d55c2147b07f626cd1e10.mp4\",\n" +
                        "                \"ad_type\": 2,\n" +
                        "                \"file_inject\": \"public\",\n" +
                        "                \"file_name\": \"1681261892_4e7cc6cd127d55c2147b07f626cd1e10.mp4\",\n" +
                        "                \"mid\": \"8310\",\n" +
                        "                \"file_source\": \"network\",\n" +
                        "                \"type\": \"video\",\n" +
                        "                \"file_size\": 7911378,\n" +
                        "                \"play_time\": 15,\n" +
                        "                \"event_content\": \"\",\n" +
                        "                \"event_tip\": \"\",\n" +
                        "                \"event_type\": \"\",\n" +
                        "                \"exposure\": [\n" +
                        "                    \n" +
                        "                ],\n" +
                        "                \"pos\": \"\",\n" +
                        "                \"file_md5\": \"80dbcaf5fb440cdb632f71a2ea1196f4\",\n" +
                        "                \"name\": \"230307172145l5id.mp47008\",\n" +
                        "                \"adspace_pos\": \"0\",\n" +
                        "                \"tm\": [\n" +
                        "                    {\n" +
                        "                        \"point\": \"0\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=8310&mtid=4095&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:02&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                        ]\n" +
                        "                    }\n" +
                        "                ],\n" +
                        "                \"id\": \"4095\",\n" +
                        "                \"aid\": \"1\"\n" +
                        "            }\n" +
                        "        ],\n" +
                        "        \"clock\": [\n" +
                        "            {\n" +
                        "                \"ext\": \"type:clock|x:1480|y:100|w:400|h:100|duration:60|before:30|interval:5|axis:y\",\n" +
                        "                \"file_path\": \"http://images.center.ads.example:8080/images/ad/202303/1680071599493_acff09cb5d9e473ebd1a38911edc90f9.jpeg\",\n" +
                        "                \"ad_type\": 3,\n" +
                        "                \"file_inject\": \"public\",\n" +
                        "                \"file_name\": null,\n" +
                        "                \"mid\": \"8245\",\n" +
                        "                \"file_source\": \"network\",\n" +
                        "                \"type\": \"image\",\n" +
                        "                \"file_size\": 50342,\n" +
                        "                \"play_time\": 0,\n" +
                        "                \"event_content\": \"\",\n" +
                        "                \"event_tip\": \"了解详情\",\n" +
                        "                \"event_type\": \"\",\n" +
                        "                \"exposure\": [\n" +
                        "                    \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=8245&mtid=4040&aid=967&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:02&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                ],\n" +
                        "                \"pos\": \"0\",\n" +
                        "                \"file_md5\": \"2182b807caaacf89dcd3cbf324e229bb\",\n" +
                        "                \"file_path2\": \"http://images.center.ads.example/images/ad/201802/1519355187_f2f50d72222a90d1c93456d704ef9035.jpeg\",\n" +
                        "                \"name\": \"202303291430.jpeg\",\n" +
                        "                \"adspace_pos\": \"0\",\n" +
                        "                \"tm\": [\n" +
                        "                    \n" +
                        "                ],\n" +
                        "                \"id\": \"4040\",\n" +
                        "                \"aid\": \"967\"\n" +
                        "            }\n" +
                        "        ],\n" +
                        "        \"float\": [\n" +
                        "            {\n" +
                        "                \"ext\": \"start:0|interval:10|duration:60|x:1500|y:800|w:200|h:200\",\n" +
                        "                \"file_path\": \"http://images.center.ads.example:8080/images/ad/201701/1484829215_3f8510a186015be7bc3c00c6fdafa59b.png\",\n" +
                        "                \"ad_type\": 3,\n" +
                        "                \"file_inject\": \"public\",\n" +
                        "                \"file_name\": \"\",\n" +
                        "                \"mid\": \"8242\",\n" +
                        "                \"file_source\": \"network\",\n" +
                        "                \"type\": \"image\",\n" +
                        "                \"click\": [\n" +
                        "                    \"http://api.sandbox.ads.example/click?deviceid=00005E005302&mid=8242&mtid=411&aid=41&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:02&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\",\n" +
                        "                    \"http://i.gridsumdissector.com/v/?gscmd=impress&gid=gad_199_e0ogz11gzk&ck=168&adk=21111104&t=1&os=__OS__&if=__IDFA__&oid=__1PENUDID__&aid=__ANDROIDID__&im=__IMEI__&oa=__OAID__&m=d6c6094a1dad838d1a0742caeafc0344&ip=203.0.113.2&lbs=__LBS__&ts=__TS__&did=__DUID__&aaid=__AAID__&ua=__UA__&gsfts=__FTS__&gstsft=0&tvid=00005E005302&autorefresh=__AUTOREFRESH__\"\n" +
                        "                ],\n" +
                        "                \"file_size\": 153651,\n" +
                        "                \"play_time\": 0,\n" +
                        "                \"event_content\": \"{\\\"actionType\\\":\\\"OPEN_DETAILS\\\",\\\"contentID\\\":\\\"1303338977\\\",\\\"contentType\\\":\\\"PS\\\",\\\"contentUUID\\\":\\\"1303338977\\\",\\\"jump_type\\\":\\\"inner\\\",\\\"programSeriesId\\\":\\\"1303338977\\\"}\",\n" +
                        "                \"event_tip\": \"了解详情\",\n" +
                        "                \"event_type\": \"ps\",\n" +
                        "                \"exposure\": [\n" +
                        "                    \"http://i.gridsumdissector.com/v/?gscmd=impress&gid=gad_199_e0ogzgzk&ck=168&adk=2104&t=1&os=__OS__&if=__IDFA__&oid=__OPENUDID__&aid=__ANDROI1DID__&im=__IMEI__&oa=__OAID__&m=d6c6094a1dad838d1a0742caeafc0344&ip=203.0.113.2&lbs=__LBS__&ts=__TS__&did=__DUID__&aaid=__AAID__&ua=__UA__&gsfts=__FTS__&gstsft=0&tvid=00005E005302&autorefresh=__AUTOREFRESH__\",\n" +
                        "                    \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=8242&mtid=411&aid=41&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:02&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                ],\n" +
                        "                \"pos\": \"\",\n" +
                        "                \"file_md5\": \"aa0f3a0ccc28631f0e1c52ee5b868a75\",\n" +
                        "                \"name\": \"角标_1图片_320*320_150.05\",\n" +
                        "                \"adspace_pos\": \"0\",\n" +
                        "                \"tm\": [\n" +
                        "                    \n" +
                        "                ],\n" +
                        "                \"id\": \"411\",\n" +
                        "                \"aid\": \"41\"\n" +
                        "            }\n" +
                        "        ],\n" +
                        "        \"pause\": [\n" +
                        "            {\n" +
                        "                \"ext\": \"\",\n" +
                        "                \"file_path\": \"http://images.center.ads.example:8080/images/ad/202211/1667464602573_2574e640e0ae4eac8bf97138dbc1323b.png\",\n" +
                        "                \"ad_type\": 3,\n" +
                        "                \"file_inject\": \"public\",\n" +
                        "                \"file_name\": null,\n" +
                        "                \"mid\": \"8243\",\n" +
                        "                \"file_source\": \"network\",\n" +
                        "                \"type\": \"image\",\n" +
                        "                \"click\": [\n" +
                        "                    \"http://api.sandbox.ads.example/click?deviceid=00005E005302&mid=8243&mtid=3909&aid=2&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:02&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                ],\n" +
                        "                \"file_size\": 404191,\n" +
                        "                \"play_time\": 0,\n" +
                        "                \"event_content\": \"{\\\"actionType\\\":\\\"OPEN_DETAILS\\\",\\\"contentID\\\":\\\"1303637337\\\",\\\"contentType\\\":\\\"PS\\\",\\\"contentUUID\\\":\\\"1303637337\\\",\\\"jump_type\\\":\\\"inner\\\",\\\"programSeriesId\\\":\\\"1303637337\\\"}\",\n" +
                        "                \"event_tip\": \"立即观看\",\n" +
                        "                \"event_type\": \"ps\",\n" +
                        "                \"exposure\": [\n" +
                        "                    \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=8243&mtid=3909&aid=2&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:02&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                ],\n" +
                        "                \"pos\": \"\",\n" +
                        "                \"file_md5\": \"1ef4c12b594f307bb97e8a3de7e5e255\",\n" +
                        "                \"name\": \"回看暂停.png\",\n" +
                        "                \"adspace_pos\": \"0\",\n" +
                        "                \"tm\": [\n" +
                        "                    \n" +
                        "                ],\n" +
                        "                \"id\": \"3909\",\n" +
                        "                \"aid\": \"2\"\n" +
                        "            }\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    \"status\": 1\n" +
                        "}";
       // In before, the first and third entries have the text error inserted just before the .mp4
       // extension, while before_live uses the plain paths for the same mids. The clock entry
       // carries an ext of pipe-separated key:value pairs and a file_path2 next to file_path. The
       // float entry uses the same ext format and has two click and two exposure urls. The pause
       // image has one of each.
       return adResponse2;
    }


    /**
     * Returns a flat-layout reply with only a before_live slot of three video entries. Each entry
     * adds fields that mockAdResponseV2 lacks: font_content set to null, thumbnail_path empty, and
     * tip, a JSON string with left and right keys. All three share id 3910, md5, file size and
     * event content but have different file paths and mids 5478, 5472, 5478. Repeated ids and mids
     * within one slot are therefore part of this reply.
     */
    public static String mockBeforeV2(){
        // event_content here is nested three levels deep. The Java escape of seven backslashes and
        // a quote becomes three backslashes and a quote in the reply text. Parsing the reply
        // leaves backslash-quote inside event_content, and parsing event_content leaves a plain
        // quote inside productShowList. Parsing productShowList then gives an array holding one
        // object with prd_key COMBINED_PKG and product_id 1138, so three parses reach product_id.
        String adResponse2 =
                       "{\n" +
                       "    \"adspaces\": {\n" +
                       "        \"before_live\": [\n" +
                       "            {\n" +
                       "                \"font_content\": null,\n" +
                       "                \"file_path\": \"http://ad.vod05.cdn.example/media/new/2013/vod2/media/2016/04/11/gongyimengwashanzuohunv2.mp4\",\n" +
                       "                \"ad_type\": 3,\n" +
                       "                \"mid\": \"5478\",\n" +
                       "                \"file_source\": \"network\",\n" +
                       "                \"type\": \"video\",\n" +
                       "                \"thumbnail_path\": \"\",\n" +
                       "                \"event_tip\": \"立即观看\",\n" +
                       "                \"event_type\": \"zd_vipcenter\",\n" +
                       "                \"pos\": \"\",\n" +
                       "                \"file_md5\": \"797160c7e4423ec9e9eea478a676b7d5\",\n" +
                       "                \"adspace_pos\": \"0\",\n" +
                       "                \"tip\": \"{\\\"left\\\":\\\"左侧提示语1\\\",\\\"right\\\":\\\"右侧提示语\\\"}\",\n" +
                       "                \"id\": \"3910\",\n" +
                       "                \"ext\": \"\",\n" +
                       "                \"file_inject\": \"public\",\n" +
                       "                \"file_name\": null,\n" +
                       "                \"click\": [\n" +
                       "                    \"http://api.test.ads.example/click?deviceid=00005E005302&mid=5478&mtid=3910&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                       "                ],\n" +
                       "                \"file_size\": 5265504,\n" +
                       "                \"play_time\": 15,\n" +
                       "                \"event_content\": \"{\\\"actionType\\\":\\\"OPEN_VIPCENTER\\\",\\\"prdKey\\\":\\\"COMBINED_PKG\\\",\\\"productId\\\":\\\"1138\\\",\\\"productPriceFocusId\\\":\\\"570\\\",\\\"productShowList\\\":\\\"[{\\\\\\\"prd_key\\\\\\\":\\\\\\\"COMBINED_PKG\\\\\\\",\\\\\\\"product_id\\\\\\\":1138}]\\\"}\",\n" +
                       "                \"exposure\": [\n" +
                       "                    \n" +
                       "                ],\n" +
                       "                \"name\": \"测投放创意筛选\",\n" +
                       "                \"tm\": [\n" +
                       "                    {\n" +
                       "                        \"point\": \"0\",\n" +
                       "                        \"url\": [\n" +
                       "                            \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5478&mtid=3910&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                       "                        ]\n" +
                       "                    },\n" +
                       "                    {\n" +
                       "                        \"point\": \"7\",\n" +
                       "                        \"url\": [\n" +
                       "                            \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5478&mtid=3910&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD&selfmt=7\"\n" +
                       "                        ]\n" +
                       "                    }\n" +
                       "                ],\n" +
                       "                \"aid\": \"1\"\n" +
                       "            },\n" +
                       "            {\n" +
                       "                \"font_content\": null,\n" +
                       "                \"file_path\": \"http://image.ads.example/video/202012/1608096930724_f9062de254d74627ae2b08fe09e6f9a2.ts\",\n" +
                       "                \"ad_type\": 3,\n" +
                       "                \"mid\": \"5472\",\n" +
                       "                \"file_source\": \"network\",\n" +
                       "                \"type\": \"video\",\n" +
                       "                \"thumbnail_path\": \"\",\n" +
                       "                \"event_tip\": \"立即观看\",\n" +
                       "                \"event_type\": \"zd_vipcenter\",\n" +
                       "                \"pos\": \"\",\n" +
                       "                \"file_md5\": \"797160c7e4423ec9e9eea478a676b7d5\",\n" +
                       "                \"adspace_pos\": \"0\",\n" +
                       "                \"tip\": \"{\\\"left\\\":\\\"左侧提示语1\\\",\\\"right\\\":\\\"右侧提示语\\\"}\",\n" +
                       "                \"id\": \"3910\",\n" +
                       "                \"ext\": \"\",\n" +
                       "                \"file_inject\": \"public\",\n" +
                       "                \"file_name\": null,\n" +
                       "                \"click\": [\n" +
                       "                    \"http://api.test.ads.example/click?deviceid=00005E005302&mid=5472&mtid=3910&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                       "                ],\n" +
                       "                \"file_size\": 5265504,\n" +
                       "                \"play_time\": 15,\n" +
                       "                \"event_content\": \"{\\\"actionType\\\":\\\"OPEN_VIPCENTER\\\",\\\"prdKey\\\":\\\"COMBINED_PKG\\\",\\\"productId\\\":\\\"1138\\\",\\\"productPriceFocusId\\\":\\\"570\\\",\\\"productShowList\\\":\\\"[{\\\\\\\"prd_key\\\\\\\":\\\\\\\"COMBINED_PKG\\\\\\\",\\\\\\\"product_id\\\\\\\":1138}]\\\"}\",\n" +
                       "                \"exposure\": [\n" +
                       "                    \n" +
                       "                ],\n" +
                       "                \"name\": \"测投放创意筛选\",\n" +
                       "                \"tm\": [\n" +
                       "                    {\n" +
                       "                        \"point\": \"0\",\n" +
                       "                        \"url\": [\n" +
                       "                            \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5472&mtid=3910&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                       "                        ]\n" +
                       "                    },\n" +
                       "                    {\n" +
                       "                        \"point\": \"7\",\n" +
                       "                        \"url\": [\n" +
                       "                            \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5472&mtid=3910&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD&selfmt=7\"\n" +
                       "                        ]\n" +
                       "                    }\n" +
                       "                ],\n" +
                       "                \"aid\": \"1\"\n" +
                       "            },\n" +
                       "             {\n" +
                       "                \"font_content\": null,\n" +
                       "                \"file_path\": \"http://ad.vod01.cdn.example/media/new/2013/vod2/media/newmedia/2.5M/2021/01/29/1611903899304_1a56162d529f4b7084_2d5M_20210129031222.ts\",\n" +
                       "                \"ad_type\": 3,\n" +
                       "                \"mid\": \"5478\",\n" +
                       "                \"file_source\": \"network\",\n" +
                       "                \"type\": \"video\",\n" +
                       "                \"thumbnail_path\": \"\",\n" +
                       "                \"event_tip\": \"立即观看\",\n" +
                       "                \"event_type\": \"zd_vipcenter\",\n" +
                       "                \"pos\": \"\",\n" +
                       "                \"file_md5\": \"797160c7e4423ec9e9eea478a676b7d5\",\n" +
                       "                \"adspace_pos\": \"0\",\n" +
                       "                \"tip\": \"{\\\"left\\\":\\\"左侧提示语1\\\",\\\"right\\\":\\\"右侧提示语\\\"}\",\n" +
                       "                \"id\": \"3910\",\n" +
                       "                \"ext\": \"\",\n" +
                       "                \"file_inject\": \"public\",\n" +
                       "                \"file_name\": null,\n" +
                       "                \"click\": [\n" +
                       "                    \"http://api.test.ads.example/click?deviceid=00005E005302&mid=5478&mtid=3910&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                       "                ],\n" +
                       "                \"file_size\": 5265504,\n" +
                       "                \"play_time\": 15,\n" +
                       "                \"event_content\": \"{\\\"actionType\\\":\\\"OPEN_VIPCENTER\\\",\\\"prdKey\\\":\\\"COMBINED_PKG\\\",\\\"productId\\\":\\\"1138\\\",\\\"productPriceFocusId\\\":\\\"570\\\",\\\"productShowList\\\":\\\"[{\\\\\\\"prd_key\\\\\\\":\\\\\\\"COMBINED_PKG\\\\\\\",\\\\\\\"product_id\\\\\\\":1138}]\\\"}\",\n" +
                       "                \"exposure\": [\n" +
                       "                    \n" +
                       "                ],\n" +
                       "                \"name\": \"测投放创意筛选\",\n" +
                       "                \"tm\": [\n" +
                       "                    {\n" +
                       "                        \"point\": \"0\",\n" +
                       "                        \"url\": [\n" +
                       "                            \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5478&mtid=3910&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                       "                        ]\n" +
                       "                    },\n" +
                       "                    {\n" +
                       "                        \"point\": \"7\",\n" +
                       "                        \"url\": [\n" +
                       "                            \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5478&mtid=3910&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD&selfmt=7\"\n" +
                       "                        ]\n" +
                       "                    }\n" +
                       "                ],\n" +
                       "                \"aid\": \"1\"\n" +
                       "            }\n" +
                       "        ]\n" +
                       "    },\n" +
                       "    \"status\": 1\n" +
                       "}";

        // Returned as is; the literal is a single interned constant.
        return adResponse2;
    }

    /**
     * Returns a flat-layout reply with one before_live entry and empty clock and float arrays. It
     * uses tab indentation and compact arrays such as an inline empty exposure list. The entry has
     * play_time 5, file_size 0 and an empty file_md5, so code that sums durations gets 5 from this
     * reply instead of the 15 used by the other mocks.
     */
    public static String mockLiveBeforeV2(){
        String adResponse2 =
                "{\n" +
                        "\t\"adspaces\": {\n" +
                        "\t\t\"before_live\": [{\n" +
                        "\t\t\t\"ext\": \"\",\n" +
                        "\t\t\t\"file_path\": \"http://ad.vod05.cdn.example/media/new/2013/vod2/media/2016/06/30/brandpromo5s.ts\",\n" +
                        "\t\t\t\"ad_type\": 3,\n" +
                        "\t\t\t\"file_inject\": \"public\",\n" +
                        "\t\t\t\"file_name\": \"\",\n" +
                        "\t\t\t\"mid\": \"1047\",\n" +
                        "\t\t\t\"file_source\": \"network\",\n" +
                        "\t\t\t\"type\": \"video\",\n" +
                        "\t\t\t\"file_size\": 0,\n" +
                        "\t\t\t\"play_time\": 5,\n" +
                        "\t\t\t\"event_content\": \"\",\n" +
                        "\t\t\t\"event_tip\": \"\",\n" +
                        "\t\t\t\"event_type\": \"\",\n" +
                        "\t\t\t\"exposure\": [],\n" +
                        "\t\t\t\"pos\": \"\",\n" +
                        "\t\t\t\"file_md5\": \"\",\n" +
                        "\t\t\t\"name\": \"xxxxxx\",\n" +
                        "\t\t\t\"adspace_pos\": \"0\",\n" +
                        "\t\t\t\"tm\": [{\n" +
                        "\t\t\t\t\"point\": \"0\",\n" +
                        "\t\t\t\t\"url\": [\"http://api.sandbox.ads.example/report?deviceid=00005e00530400000000000000000000&mid=1047&mtid=44&aid=20&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:04&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&programset=58957232&appversion=6.0.4.0\"]\n" +
                        "\t\t\t}, {\n" +
                        "\t\t\t\t\"point\": \"4\",\n" +
                        "\t\t\t\t\"url\": [\"www.baidu.com\", \"http://api.sandbox.ads.example/report?deviceid=00005e00530400000000000000000000&mid=1047&mtid=44&aid=20&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:04&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&programset=58957232&appversion=6.0.4.0&selfmt=4\"]\n" +
                        "\t\t\t}],\n" +
                        "\t\t\t\"id\": \"44\",\n" +
                        "\t\t\t\"aid\": \"20\"\n" +
                        "\t\t}],\n" +
                        "\t\t\"clock\": [],\n" +
                        "\t\t\"float\": []\n" +
                        "\t},\n" +
                        "\t\"status\": 1\n" +
                        "}";
        // The same constant String on every call.
        return adResponse2;
    }

    /**
     * Returns a flat-layout reply with exactly one entry, placed under before rather than
     * before_live. Otherwise it is shaped like the first mockBeforeV2 entry: tip, font_content,
     * thumbnail_path, one click url, an empty exposure list and tm points 0 and 7. The pre-roll
     * path gets a one-element list with play_time 15.
     */
    public static String mockOneAdBeforeV2(){
        // The file path differs from those in mockBeforeV2. The id 3910, mid 5478, md5 and
        // triple-nested event_content match its first entry.
        String adOneResponse2 =
                "{\n" +
                        "    \"adspaces\": {\n" +
                        "        \"before\": [\n" +
                        "            {\n" +
                        "                \"font_content\": null,\n" +
                        "                \"file_path\": \"http://image.ads.example/video/202301/1672733448354_f1942bfef2ff4964a082e20ad136c1ca.ts\",\n" +
                        "                \"ad_type\": 3,\n" +
                        "                \"mid\": \"5478\",\n" +
                        "                \"file_source\": \"network\",\n" +
                        "                \"type\": \"video\",\n" +
                        "                \"thumbnail_path\": \"\",\n" +
                        "                \"event_tip\": \"立即观看\",\n" +
                        "                \"event_type\": \"zd_vipcenter\",\n" +
                        "                \"pos\": \"\",\n" +
                        "                \"file_md5\": \"797160c7e4423ec9e9eea478a676b7d5\",\n" +
                        "                \"adspace_pos\": \"0\",\n" +
                        "                \"tip\": \"{\\\"left\\\":\\\"左侧提示语1\\\",\\\"right\\\":\\\"右侧提示语\\\"}\",\n" +
                        "                \"id\": \"3910\",\n" +
                        "                \"ext\": \"\",\n" +
                        "                \"file_inject\": \"public\",\n" +
                        "                \"file_name\": null,\n" +
                        "                \"click\": [\n" +
                        "                    \"http://api.test.ads.example/click?deviceid=00005E005302&mid=5478&mtid=3910&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                ],\n" +
                        "                \"file_size\": 5265504,\n" +
                        "                \"play_time\": 15,\n" +
                        "                \"event_content\": \"{\\\"actionType\\\":\\\"OPEN_VIPCENTER\\\",\\\"prdKey\\\":\\\"COMBINED_PKG\\\",\\\"productId\\\":\\\"1138\\\",\\\"productPriceFocusId\\\":\\\"570\\\",\\\"productShowList\\\":\\\"[{\\\\\\\"prd_key\\\\\\\":\\\\\\\"COMBINED_PKG\\\\\\\",\\\\\\\"product_id\\\\\\\":1138}]\\\"}\",\n" +
                        "                \"exposure\": [\n" +
                        "                    \n" +
                        "                ],\n" +
                        "                \"name\": \"测投放创意筛选\",\n" +
                        "                \"tm\": [\n" +
                        "                    {\n" +
                        "                        \"point\": \"0\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5478&mtid=3910&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                        ]\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"point\": \"7\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5478&mtid=3910&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD&selfmt=7\"\n" +
                        "                        ]\n" +
                        "                    }\n" +
                        "                ],\n" +
                        "                \"aid\": \"1\"\n" +
                        "            }\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    \"status\": 1\n" +
                        "}";
        // A constant String; each call returns the same object.
        return adOneResponse2;
    }

    /**
     * Returns a flat-layout reply with two before and two after video entries of 15 each, so a
     * consumer that totals durations gets 30 per slot. The two before entries share mid 7850, id
     * 3932 and md5 and differ only in file path. In after, the first entry has a click url, an
     * exposure url and an OPEN_DETAILS event content; the second has none of these, so one reply
     * holds both kinds of post-roll.
     */
    public static String mockSkipAdsV2(){
        // Every entry's tm list has points 0 and 7, with selfmt=7 on the point-7 url. The two
        // after entries have different mid/aid pairs, 7859/42 and 7850/1.
        String adResponse2 =
                "{\n" +
                        "    \"adspaces\": {\n" +
                        "        \"before\": [\n" +
                        "            {\n" +
                        "                \"ext\": \"\",\n" +
                        "                \"file_path\": \"http://image.ads.example/video/202302/1675932201801_16241c88a43349f8939a4d5788c6f022.mp4\",\n" +
                        "                \"ad_type\": 3,\n" +
                        "                \"file_inject\": \"public\",\n" +
                        "                \"file_name\": null,\n" +
                        "                \"mid\": \"7850\",\n" +
                        "                \"file_source\": \"network\",\n" +
                        "                \"type\": \"video\",\n" +
                        "                \"file_size\": 7445412,\n" +
                        "                \"play_time\": 15,\n" +
                        "                \"event_content\": \"\",\n" +
                        "                \"event_tip\": \"了解详情\",\n" +
                        "                \"event_type\": \"\",\n" +
                        "                \"exposure\": [\n" +
                        "                    \n" +
                        "                ],\n" +
                        "                \"pos\": \"\",\n" +
                        "                \"file_md5\": \"782c7a0e023f0e1bedfe47c53c53ef55\",\n" +
                        "                \"name\": \"公益广告-梦娃系列-和为贵-咪咕.mp4\",\n" +
                        "                \"adspace_pos\": \"0\",\n" +
                        "                \"tm\": [\n" +
                        "                    {\n" +
                        "                        \"point\": \"0\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7850&mtid=3932&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                        ]\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"point\": \"7\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7850&mtid=3932&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD&selfmt=7\"\n" +
                        "                        ]\n" +
                        "                    }\n" +
                        "                ],\n" +
                        "                \"id\": \"3932\",\n" +
                        "                \"aid\": \"1\"\n" +
                        "            },\n" +
                        "            {\n" +
                        "                \"ext\": \"\",\n" +
                        "                \"file_path\": \"http://image.ads.example/video/202207/1657873751_de4f5e1c5069f77494082d7b00738f7b.mp4\",\n" +
                        "                \"ad_type\": 3,\n" +
                        "                \"file_inject\": \"public\",\n" +
                        "                \"file_name\": null,\n" +
                        "                \"mid\": \"7850\",\n" +
                        "                \"file_source\": \"network\",\n" +
                        "                \"type\": \"video\",\n" +
                        "                \"file_size\": 7445412,\n" +
                        "                \"play_time\": 15,\n" +
                        "                \"event_content\": \"\",\n" +
                        "                \"event_tip\": \"了解详情\",\n" +
                        "                \"event_type\": \"\",\n" +
                        "                \"exposure\": [\n" +
                        "                    \n" +
                        "                ],\n" +
                        "                \"pos\": \"\",\n" +
                        "                \"file_md5\": \"782c7a0e023f0e1bedfe47c53c53ef55\",\n" +
                        "                \"name\": \"公益广告-梦娃系列-和为贵-咪咕.mp4\",\n" +
                        "                \"adspace_pos\": \"0\",\n" +
                        "                \"tm\": [\n" +
                        "                    {\n" +
                        "                        \"point\": \"0\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7850&mtid=3932&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                        ]\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"point\": \"7\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7850&mtid=3932&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD&selfmt=7\"\n" +
                        "                        ]\n" +
                        "                    }\n" +
                        "                ],\n" +
                        "                \"id\": \"3932\",\n" +
                        "                \"aid\": \"1\"\n" +
                        "            }\n" +
                        "        ],\n" +
                        "        \"after\": [\n" +
                        "            {\n" +
                        "                \"ext\": \"\",\n" +
                        "                \"file_path\": \"http://image.ads.example/video/202012/1608096930724_f9062de254d74627ae2b08fe09e6f9a2.ts\",\n" +
                        "                \"ad_type\": 3,\n" +
                        "                \"file_inject\": \"YOUR_APP_KEY\",\n" +
                        "                \"file_name\": null,\n" +
                        "                \"mid\": \"7859\",\n" +
                        "                \"file_source\": \"YOUR_APP_KEY\",\n" +
                        "                \"type\": \"video\",\n" +
                        "                \"click\": [\n" +
                        "                    \"http://api.sandbox.ads.example/click?deviceid=00005E005302&mid=7859&mtid=2518&aid=42&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0\"\n" +
                        "                ],\n" +
                        "                \"file_size\": 18312916,\n" +
                        "                \"play_time\": 15,\n" +
                        "                \"event_content\": \"{\\\"actionType\\\":\\\"OPEN_DETAILS\\\",\\\"contentID\\\":\\\"1200873151\\\",\\\"contentType\\\":\\\"PS\\\",\\\"contentUUID\\\":\\\"1200873151\\\",\\\"jump_type\\\":\\\"inner\\\",\\\"programSeriesId\\\":\\\"1200873151\\\"}\",\n" +
                        "                \"event_tip\": \"立即观看\",\n" +
                        "                \"event_type\": \"ps\",\n" +
                        "                \"exposure\": [\n" +
                        "                    \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7859&mtid=2518&aid=42&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                ],\n" +
                        "                \"pos\": \"\",\n" +
                        "                \"file_md5\": \"694541a4eaccc1787ac7673e8ac56ba8\",\n" +
                        "                \"name\": \"《太空有点烫》15s江西\",\n" +
                        "                \"adspace_pos\": \"0\",\n" +
                        "                \"tm\": [\n" +
                        "                    {\n" +
                        "                        \"point\": \"0\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7859&mtid=2518&aid=42&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                        ]\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"point\": \"7\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7859&mtid=2518&aid=42&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD&selfmt=7\"\n" +
                        "                        ]\n" +
                        "                    }\n" +
                        "                ],\n" +
                        "                \"id\": \"2518\",\n" +
                        "                \"aid\": \"42\"\n" +
                        "            },\n" +
                        "            {\n" +
                        "                \"ext\": \"\",\n" +
                        "                \"file_path\": \"http://image.ads.example/video/202302/1675932201801_16241c88a43349f8939a4d5788c6f022.mp4\",\n" +
                        "                \"ad_type\": 3,\n" +
                        "                \"file_inject\": \"public\",\n" +
                        "                \"file_name\": null,\n" +
                        "                \"mid\": \"7850\",\n" +
                        "                \"file_source\": \"network\",\n" +
                        "                \"type\": \"video\",\n" +
                        "                \"file_size\": 7445412,\n" +
                        "                \"play_time\": 15,\n" +
                        "                \"event_content\": \"\",\n" +
                        "                \"event_tip\": \"了解详情\",\n" +
                        "                \"event_type\": \"\",\n" +
                        "                \"exposure\": [\n" +
                        "                    \n" +
                        "                ],\n" +
                        "                \"pos\": \"\",\n" +
                        "                \"file_md5\": \"782c7a0e023f0e1bedfe47c53c53ef55\",\n" +
                        "                \"name\": \"公益广告-梦娃系列-和为贵-咪咕.mp4\",\n" +
                        "                \"adspace_pos\": \"0\",\n" +
                        "                \"tm\": [\n" +
                        "                    {\n" +
                        "                        \"point\": \"0\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7850&mtid=3932&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
                        "                        ]\n" +
                        "                    },\n" +
                        "                    {\n" +
                        "                        \"point\": \"7\",\n" +
                        "                        \"url\": [\n" +
                        "                            \"http://api.sandbox.ads.example/report?deviceid=00005E005302&mid=7850&mtid=3932&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD&selfmt=7\"\n" +
                        "                        ]\n" +
                        "                    }\n" +
                        "                ],\n" +
                        "                \"id\": \"3932\",\n" +
                        "                \"aid\": \"1\"\n" +
                        "            }\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    \"status\": 1\n" +
                        "}";
        // A constant String, returned unchanged.
        return adResponse2;
    }

    /**
     * Returns a flat-layout reply in which every entry carries a tip field, a JSON string with
     * left and right keys. It has four slots: middle, before_live and before with two entries
     * each, and after with one. The tip texts differ by slot, and in before_live and before they
     * also differ by entry number, so a shown tip can be matched to the entry it came from.
     */
    public static String mockTipAdsV2(){
        // The middle entries sit at pos 10 and 20 and share mid 5479 and aid 158. The second
        // before entry's file path ends in _error.ts and otherwise equals the first entry's path.
        // Both before_live entries use the plain path.
        String adResponse2 =
               "{\n" +
               "    \"adspaces\": {\n" +
               "        \"middle\": [\n" +
               "            {\n" +
               "                \"ext\": \"\",\n" +
               "                \"font_content\": null,\n" +
               "                \"file_path\": \"http://image.ads.example/video/202303/1678067749879_41edd42e6384408fa30c213fac81920a.mp4\",\n" +
               "                \"ad_type\": 3,\n" +
               "                \"file_inject\": \"public\",\n" +
               "                \"file_name\": null,\n" +
               "                \"mid\": \"5479\",\n" +
               "                \"file_source\": \"network\",\n" +
               "                \"type\": \"video\",\n" +
               "                \"file_size\": 543211,\n" +
               "                \"play_time\": 15,\n" +
               "                \"thumbnail_path\": \"\",\n" +
               "                \"event_content\": \"\",\n" +
               "                \"event_tip\": \"了解详情\",\n" +
               "                \"event_type\": \"\",\n" +
               "                \"exposure\": [\n" +
               "                    \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5479&mtid=3926&aid=158&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
               "                ],\n" +
               "                \"pos\": \"10\",\n" +
               "                \"file_md5\": \"d7a75b17dfc393ec583fdbfbdfb7bf65\",\n" +
               "                \"name\": \"安徽测试名.mp4\",\n" +
               "                \"adspace_pos\": \"0\",\n" +
               "                \"tm\": [\n" +
               "                    {\n" +
               "                        \"point\": \"0\",\n" +
               "                        \"url\": [\n" +
               "                            \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5479&mtid=3926&aid=158&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
               "                        ]\n" +
               "                    },\n" +
               "                    {\n" +
               "                        \"point\": \"7\",\n" +
               "                        \"url\": [\n" +
               "                            \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5479&mtid=3926&aid=158&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD&selfmt=7\"\n" +
               "                        ]\n" +
               "                    }\n" +
               "                ],\n" +
               "                \"tip\": \"{\\\"left\\\":\\\"左侧提示语1\\\",\\\"right\\\":\\\"右侧提示语\\\"}\",\n" +
               "                \"id\": \"3926\",\n" +
               "                \"aid\": \"158\"\n" +
               "            },\n" +
               "            {\n" +
               "                \"ext\": \"\",\n" +
               "                \"font_content\": null,\n" +
               "                \"file_path\": \"http://ad.vod01.cdn.example/media/new/2013/vod2/media/2016/04/11/gongyimengwaguoshijiav2.mp4\",\n" +
               "                \"ad_type\": 3,\n" +
               "                \"file_inject\": \"public\",\n" +
               "                \"file_name\": \"\",\n" +
               "                \"mid\": \"5479\",\n" +
               "                \"file_source\": \"network\",\n" +
               "                \"type\": \"video\",\n" +
               "                \"file_size\": 0,\n" +
               "                \"play_time\": 15,\n" +
               "                \"thumbnail_path\": \"\",\n" +
               "                \"event_content\": \"\",\n" +
               "                \"event_tip\": \"\",\n" +
               "                \"event_type\": \"\",\n" +
               "                \"exposure\": [\n" +
               "                    \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5479&mtid=1&aid=158&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
               "                ],\n" +
               "                \"pos\": \"20\",\n" +
               "                \"file_md5\": \"ae9ee76d5ff677ddc384c84d8e642391\",\n" +
               "                \"name\": \"福娃公益广告-国是家1080p\",\n" +
               "                \"adspace_pos\": \"0\",\n" +
               "                \"tm\": [\n" +
               "                    {\n" +
               "                        \"point\": \"0\",\n" +
               "                        \"url\": [\n" +
               "                            \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5479&mtid=1&aid=158&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
               "                        ]\n" +
               "                    },\n" +
               "                    {\n" +
               "                        \"point\": \"7\",\n" +
               "                        \"url\": [\n" +
               "                            \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5479&mtid=1&aid=158&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD&selfmt=7\"\n" +
               "                        ]\n" +
               "                    }\n" +
               "                ],\n" +
               "                \"tip\": \"{\\\"left\\\":\\\"左侧提示语1\\\",\\\"right\\\":\\\"右侧提示语\\\"}\",\n" +
               "                \"id\": \"1\",\n" +
               "                \"aid\": \"158\"\n" +
               "            }\n" +
               "        ],\n" +
               "        \"before_live\": [\n" +
               "            {\n" +
               "                \"font_content\": null,\n" +
               "                \"file_path\": \"http://image.ads.example/video/202301/1672733448354_f1942bfef2ff4964a082e20ad136c1ca.ts\",\n" +
               "                \"ad_type\": 3,\n" +
               "                \"mid\": \"5478\",\n" +
               "                \"file_source\": \"network\",\n" +
               "                \"type\": \"video\",\n" +
               "                \"thumbnail_path\": \"\",\n" +
               "                \"event_tip\": \"立即观看\",\n" +
               "                \"event_type\": \"zd_vipcenter\",\n" +
               "                \"pos\": \"\",\n" +
               "                \"file_md5\": \"797160c7e4423ec9e9eea478a676b7d5\",\n" +
               "                \"adspace_pos\": \"0\",\n" +
               "                \"tip\": \"{\\\"left\\\":\\\"广告1左侧提示语1\\\",\\\"right\\\":\\\"广告1右侧提示语\\\"}\",\n" +
               "                \"id\": \"3910\",\n" +
               "                \"ext\": \"\",\n" +
               "                \"file_inject\": \"public\",\n" +
               "                \"file_name\": null,\n" +
               "                \"click\": [\n" +
               "                    \"http://api.test.ads.example/click?deviceid=00005E005302&mid=5478&mtid=3910&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
               "                ],\n" +
               "                \"file_size\": 5265504,\n" +
               "                \"play_time\": 15,\n" +
               "                \"event_content\": \"{\\\"actionType\\\":\\\"OPEN_VIPCENTER\\\",\\\"prdKey\\\":\\\"COMBINED_PKG\\\",\\\"productId\\\":\\\"1138\\\",\\\"productPriceFocusId\\\":\\\"570\\\",\\\"productShowList\\\":\\\"[{\\\\\\\"prd_key\\\\\\\":\\\\\\\"COMBINED_PKG\\\\\\\",\\\\\\\"product_id\\\\\\\":1138}]\\\"}\",\n" +
               "                \"exposure\": [\n" +
               "                    \n" +
               "                ],\n" +
               "                \"name\": \"测投放创意筛选\",\n" +
               "                \"tm\": [\n" +
               "                    {\n" +
               "                        \"point\": \"0\",\n" +
               "                        \"url\": [\n" +
               "                            \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5478&mtid=3910&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
               "                        ]\n" +
               "                    },\n" +
               "                    {\n" +
               "                        \"point\": \"7\",\n" +
               "                        \"url\": [\n" +
               "                            \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5478&mtid=3910&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD&selfmt=7\"\n" +
               "                        ]\n" +
               "                    }\n" +
               "                ],\n" +
               "                \"aid\": \"1\"\n" +
               "            },\n" +
               "            {\n" +
               "                \"font_content\": null,\n" +
               "                \"file_path\": \"http://image.ads.example/video/202301/1672733448354_f1942bfef2ff4964a082e20ad136c1ca.ts\",\n" +
               "                \"ad_type\": 3,\n" +
               "                \"mid\": \"5472\",\n" +
               "                \"file_source\": \"network\",\n" +
               "                \"type\": \"video\",\n" +
               "                \"thumbnail_path\": \"\",\n" +
               "                \"event_tip\": \"立即观看\",\n" +
               "                \"event_type\": \"zd_vipcenter\",\n" +
               "                \"pos\": \"\",\n" +
               "                \"file_md5\": \"797160c7e4423ec9e9eea478a676b7d5\",\n" +
               "                \"adspace_pos\": \"0\",\n" +
               "                \"tip\": \"{\\\"left\\\":\\\"广告2左侧提示语1\\\",\\\"right\\\":\\\"广告2右侧提示语\\\"}\",\n" +
               "                \"id\": \"3910\",\n" +
               "                \"ext\": \"\",\n" +
               "                \"file_inject\": \"public\",\n" +
               "                \"file_name\": null,\n" +
               "                \"click\": [\n" +
               "                    \"http://api.test.ads.example/click?deviceid=00005E005302&mid=5472&mtid=3910&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
               "                ],\n" +
               "                \"file_size\": 5265504,\n" +
               "                \"play_time\": 15,\n" +
               "                \"event_content\": \"{\\\"actionType\\\":\\\"OPEN_VIPCENTER\\\",\\\"prdKey\\\":\\\"COMBINED_PKG\\\",\\\"productId\\\":\\\"1138\\\",\\\"productPriceFocusId\\\":\\\"570\\\",\\\"productShowList\\\":\\\"[{\\\\\\\"prd_key\\\\\\\":\\\\\\\"COMBINED_PKG\\\\\\\",\\\\\\\"product_id\\\\\\\":1138}]\\\"}\",\n" +
               "                \"exposure\": [\n" +
               "                    \n" +
               "                ],\n" +
               "                \"name\": \"测投放创意筛选\",\n" +
               "                \"tm\": [\n" +
               "                    {\n" +
               "                        \"point\": \"0\",\n" +
               "                        \"url\": [\n" +
               "                            \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5472&mtid=3910&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
               "                        ]\n" +
               "                    },\n" +
               "                    {\n" +
               "                        \"point\": \"7\",\n" +
               "                        \"url\": [\n" +
               "                            \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5472&mtid=3910&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD&selfmt=7\"\n" +
               "                        ]\n" +
               "                    }\n" +
               "                ],\n" +
               "                \"aid\": \"1\"\n" +
               "            }\n" +
               "        ],\n" +
               "        \"before\": [\n" +
               "            {\n" +
               "                \"font_content\": null,\n" +
               "                \"file_path\": \"http://image.ads.example/video/202301/1672733448354_f1942bfef2ff4964a082e20ad136c1ca.ts\",\n" +
               "                \"ad_type\": 3,\n" +
               "                \"mid\": \"5478\",\n" +
               "                \"file_source\": \"network\",\n" +
               "                \"type\": \"video\",\n" +
               "                \"thumbnail_path\": \"\",\n" +
               "                \"event_tip\": \"立即观看\",\n" +
               "                \"event_type\": \"zd_vipcenter\",\n" +
               "                \"pos\": \"\",\n" +
               "                \"file_md5\": \"797160c7e4423ec9e9eea478a676b7d5\",\n" +
               "                \"adspace_pos\": \"0\",\n" +
               "                \"tip\": \"{\\\"left\\\":\\\"点播广告1左侧提示语1\\\",\\\"right\\\":\\\"点播广告1右侧提示语\\\"}\",\n" +
               "                \"id\": \"3910\",\n" +
               "                \"ext\": \"\",\n" +
               "                \"file_inject\": \"public\",\n" +
               "                \"file_name\": null,\n" +
               "                \"click\": [\n" +
               "                    \"http://api.test.ads.example/click?deviceid=00005E005302&mid=5478&mtid=3910&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
               "                ],\n" +
               "                \"file_size\": 5265504,\n" +
               "                \"play_time\": 15,\n" +
               "                \"event_content\": \"{\\\"actionType\\\":\\\"OPEN_VIPCENTER\\\",\\\"prdKey\\\":\\\"COMBINED_PKG\\\",\\\"productId\\\":\\\"1138\\\",\\\"productPriceFocusId\\\":\\\"570\\\",\\\"productShowList\\\":\\\"[{\\\\\\\"prd_key\\\\\\\":\\\\\\\"COMBINED_PKG\\\\\\\",\\\\\\\"product_id\\\\\\\":1138}]\\\"}\",\n" +
               "                \"exposure\": [\n" +
               "                    \n" +
               "                ],\n" +
               "                \"name\": \"测投放创意筛选\",\n" +
               "                \"tm\": [\n" +
               "                    {\n" +
               "                        \"point\": \"0\",\n" +
               "                        \"url\": [\n" +
               "                            \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5478&mtid=3910&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
               "                        ]\n" +
               "                    },\n" +
               "                    {\n" +
               "                        \"point\": \"7\",\n" +
               "                        \"url\": [\n" +
               "                            \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5478&mtid=3910&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD&selfmt=7\"\n" +
               "                        ]\n" +
               "                    }\n" +
               "                ],\n" +
               "                \"aid\": \"1\"\n" +
               "            },\n" +
               "            {\n" +
               "                \"font_content\": null,\n" +
               "                \"file_path\": \"http://image.ads.example/video/202301/1672733448354_f1942bfef2ff4964a082e20ad136c1ca_error.ts\",\n" +
               "                \"ad_type\": 3,\n" +
               "                \"mid\": \"5472\",\n" +
               "                \"file_source\": \"network\",\n" +
               "                \"type\": \"video\",\n" +
               "                \"thumbnail_path\": \"\",\n" +
               "                \"event_tip\": \"立即观看\",\n" +
               "                \"event_type\": \"zd_vipcenter\",\n" +
               "                \"pos\": \"\",\n" +
               "                \"file_md5\": \"797160c7e4423ec9e9eea478a676b7d5\",\n" +
               "                \"adspace_pos\": \"0\",\n" +
               "                \"tip\": \"{\\\"left\\\":\\\"点播广告2左侧提示语1\\\",\\\"right\\\":\\\"点播广告2右侧提示语\\\"}\",\n" +
               "                \"id\": \"3910\",\n" +
               "                \"ext\": \"\",\n" +
               "                \"file_inject\": \"public\",\n" +
               "                \"file_name\": null,\n" +
               "                \"click\": [\n" +
               "                    \"http://api.test.ads.example/click?deviceid=00005E005302&mid=5472&mtid=3910&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
               "                ],\n" +
               "                \"file_size\": 5265504,\n" +
               "                \"play_time\": 15,\n" +
               "                \"event_content\": \"{\\\"actionType\\\":\\\"OPEN_VIPCENTER\\\",\\\"prdKey\\\":\\\"COMBINED_PKG\\\",\\\"productId\\\":\\\"1138\\\",\\\"productPriceFocusId\\\":\\\"570\\\",\\\"productShowList\\\":\\\"[{\\\\\\\"prd_key\\\\\\\":\\\\\\\"COMBINED_PKG\\\\\\\",\\\\\\\"product_id\\\\\\\":1138}]\\\"}\",\n" +
               "                \"exposure\": [\n" +
               "                    \n" +
               "                ],\n" +
               "                \"name\": \"测投放创意筛选\",\n" +
               "                \"tm\": [\n" +
               "                    {\n" +
               "                        \"point\": \"0\",\n" +
               "                        \"url\": [\n" +
               "                            \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5472&mtid=3910&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
               "                        ]\n" +
               "                    },\n" +
               "                    {\n" +
               "                        \"point\": \"7\",\n" +
               "                        \"url\": [\n" +
               "                            \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5472&mtid=3910&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD&selfmt=7\"\n" +
               "                        ]\n" +
               "                    }\n" +
               "                ],\n" +
               "                \"aid\": \"1\"\n" +
               "            }\n" +
               "        ],\n" +
               "        \"after\": [\n" +
               "            {\n" +
               "                \"ext\": \"\",\n" +
               "                \"font_content\": null,\n" +
               "                \"file_path\": \"http://image.ads.example/video/202303/1678067749879_41edd42e6384408fa30c213fac81920a.mp4\",\n" +
               "                \"ad_type\": 3,\n" +
               "                \"file_inject\": \"public\",\n" +
               "                \"file_name\": null,\n" +
               "                \"mid\": \"5480\",\n" +
               "                \"file_source\": \"network\",\n" +
               "                \"type\": \"video\",\n" +
               "                \"file_size\": 543211,\n" +
               "                \"play_time\": 15,\n" +
               "                \"thumbnail_path\": \"\",\n" +
               "                \"event_content\": \"\",\n" +
               "                \"event_tip\": \"了解详情\",\n" +
               "                \"event_type\": \"\",\n" +
               "                \"exposure\": [\n" +
               "                    \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5480&mtid=3926&aid=42&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
               "                ],\n" +
               "                \"pos\": \"\",\n" +
               "                \"file_md5\": \"d7a75b17dfc393ec583fdbfbdfb7bf65\",\n" +
               "                \"name\": \"安徽测试名.mp4\",\n" +
               "                \"adspace_pos\": \"0\",\n" +
               "                \"tm\": [\n" +
               "                    {\n" +
               "                        \"point\": \"0\",\n" +
               "                        \"url\": [\n" +
               "                            \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5480&mtid=3926&aid=42&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
               "                        ]\n" +
               "                    },\n" +
               "                    {\n" +
               "                        \"point\": \"7\",\n" +
               "                        \"url\": [\n" +
               "                            \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5480&mtid=3926&aid=42&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD&selfmt=7\"\n" +
               "                        ]\n" +
               "                    }\n" +
               "                ],\n" +
               "                \"tip\": \"{\\\"left\\\":\\\"后贴片左侧提示语1\\\",\\\"right\\\":\\\"后贴片右侧提示语\\\"}\",\n" +
               "                \"id\": \"3926\",\n" +
               "                \"aid\": \"42\"\n" +
               "            }\n" +
               "        ]\n" +
               "    },\n" +
               "    \"status\": 1\n" +
               "}";
        // A constant String; every call returns the same instance.
        return adResponse2;
    }

    /**
     * Returns a flat-layout reply with two before entries and one after entry, and all three use
     * the same left and right tip texts. Unlike mockTipAdsV2, the _error path is on the first
     * before entry rather than the second, so in list order the suffixed file comes before the
     * plain one.
     */
    public static String mockTipBeforeAdsV2(){
        // The before entries have mids 5478 and 5472, a shared id 3910 and play_time 15 each. The
        // after entry has mid 5480, aid 42, one exposure url and tm points 0 and 7.
        String adResponse2 =
               "{\n" +
               "    \"adspaces\": {\n" +
               "        \"before\": [\n" +
               "            {\n" +
               "                \"font_content\": null,\n" +
               "                \"file_path\": \"http://image.ads.example/video/202301/1672733448354_f1942bfef2ff4964a082e20ad136c1ca_error.ts\",\n" +
               "                \"ad_type\": 3,\n" +
               "                \"mid\": \"5478\",\n" +
               "                \"file_source\": \"network\",\n" +
               "                \"type\": \"video\",\n" +
               "                \"thumbnail_path\": \"\",\n" +
               "                \"event_tip\": \"立即观看\",\n" +
               "                \"event_type\": \"zd_vipcenter\",\n" +
               "                \"pos\": \"\",\n" +
               "                \"file_md5\": \"797160c7e4423ec9e9eea478a676b7d5\",\n" +
               "                \"adspace_pos\": \"0\",\n" +
               "                \"tip\": \"{\\\"left\\\":\\\"左侧提示语1\\\",\\\"right\\\":\\\"右侧提示语\\\"}\",\n" +
               "                \"id\": \"3910\",\n" +
               "                \"ext\": \"\",\n" +
               "                \"file_inject\": \"public\",\n" +
               "                \"file_name\": null,\n" +
               "                \"click\": [\n" +
               "                    \"http://api.test.ads.example/click?deviceid=00005E005302&mid=5478&mtid=3910&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
               "                ],\n" +
               "                \"file_size\": 5265504,\n" +
               "                \"play_time\": 15,\n" +
               "                \"event_content\": \"{\\\"actionType\\\":\\\"OPEN_VIPCENTER\\\",\\\"prdKey\\\":\\\"COMBINED_PKG\\\",\\\"productId\\\":\\\"1138\\\",\\\"productPriceFocusId\\\":\\\"570\\\",\\\"productShowList\\\":\\\"[{\\\\\\\"prd_key\\\\\\\":\\\\\\\"COMBINED_PKG\\\\\\\",\\\\\\\"product_id\\\\\\\":1138}]\\\"}\",\n" +
               "                \"exposure\": [\n" +
               "                    \n" +
               "                ],\n" +
               "                \"name\": \"测投放创意筛选\",\n" +
               "                \"tm\": [\n" +
               "                    {\n" +
               "                        \"point\": \"0\",\n" +
               "                        \"url\": [\n" +
               "                            \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5478&mtid=3910&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
               "                        ]\n" +
               "                    },\n" +
               "                    {\n" +
               "                        \"point\": \"7\",\n" +
               "                        \"url\": [\n" +
               "                            \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5478&mtid=3910&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD&selfmt=7\"\n" +
               "                        ]\n" +
               "                    }\n" +
               "                ],\n" +
               "                \"aid\": \"1\"\n" +
               "            },\n" +
               "            {\n" +
               "                \"font_content\": null,\n" +
               "                \"file_path\": \"http://image.ads.example/video/202301/1672733448354_f1942bfef2ff4964a082e20ad136c1ca.ts\",\n" +
               "                \"ad_type\": 3,\n" +
               "                \"mid\": \"5472\",\n" +
               "                \"file_source\": \"network\",\n" +
               "                \"type\": \"video\",\n" +
               "                \"thumbnail_path\": \"\",\n" +
               "                \"event_tip\": \"立即观看\",\n" +
               "                \"event_type\": \"zd_vipcenter\",\n" +
               "                \"pos\": \"\",\n" +
               "                \"file_md5\": \"797160c7e4423ec9e9eea478a676b7d5\",\n" +
               "                \"adspace_pos\": \"0\",\n" +
               "                \"tip\": \"{\\\"left\\\":\\\"左侧提示语1\\\",\\\"right\\\":\\\"右侧提示语\\\"}\",\n" +
               "                \"id\": \"3910\",\n" +
               "                \"ext\": \"\",\n" +
               "                \"file_inject\": \"public\",\n" +
               "                \"file_name\": null,\n" +
               "                \"click\": [\n" +
               "                    \"http://api.test.ads.example/click?deviceid=00005E005302&mid=5472&mtid=3910&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
               "                ],\n" +
               "                \"file_size\": 5265504,\n" +
               "                \"play_time\": 15,\n" +
               "                \"event_content\": \"{\\\"actionType\\\":\\\"OPEN_VIPCENTER\\\",\\\"prdKey\\\":\\\"COMBINED_PKG\\\",\\\"productId\\\":\\\"1138\\\",\\\"productPriceFocusId\\\":\\\"570\\\",\\\"productShowList\\\":\\\"[{\\\\\\\"prd_key\\\\\\\":\\\\\\\"COMBINED_PKG\\\\\\\",\\\\\\\"product_id\\\\\\\":1138}]\\\"}\",\n" +
               "                \"exposure\": [\n" +
               "                    \n" +
               "                ],\n" +
               "                \"name\": \"测投放创意筛选\",\n" +
               "                \"tm\": [\n" +
               "                    {\n" +
               "                        \"point\": \"0\",\n" +
               "                        \"url\": [\n" +
               "                            \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5472&mtid=3910&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
               "                        ]\n" +
               "                    },\n" +
               "                    {\n" +
               "                        \"point\": \"7\",\n" +
               "                        \"url\": [\n" +
               "                            \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5472&mtid=3910&aid=1&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD&selfmt=7\"\n" +
               "                        ]\n" +
               "                    }\n" +
               "                ],\n" +
               "                \"aid\": \"1\"\n" +
               "            }\n" +
               "        ],\n" +
               "        \"after\": [\n" +
               "            {\n" +
               "                \"ext\": \"\",\n" +
               "                \"font_content\": null,\n" +
               "                \"file_path\": \"http://image.ads.example/video/202303/1678067749879_41edd42e6384408fa30c213fac81920a.mp4\",\n" +
               "                \"ad_type\": 3,\n" +
               "                \"file_inject\": \"public\",\n" +
               "                \"file_name\": null,\n" +
               "                \"mid\": \"5480\",\n" +
               "                \"file_source\": \"network\",\n" +
               "                \"type\": \"video\",\n" +
               "                \"file_size\": 543211,\n" +
               "                \"play_time\": 15,\n" +
               "                \"thumbnail_path\": \"\",\n" +
               "                \"event_content\": \"\",\n" +
               "                \"event_tip\": \"了解详情\",\n" +
               "                \"event_type\": \"\",\n" +
               "                \"exposure\": [\n" +
               "                    \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5480&mtid=3926&aid=42&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
               "                ],\n" +
               "                \"pos\": \"\",\n" +
               "                \"file_md5\": \"d7a75b17dfc393ec583fdbfbdfb7bf65\",\n" +
               "                \"name\": \"安徽测试名.mp4\",\n" +
               "                \"adspace_pos\": \"0\",\n" +
               "                \"tm\": [\n" +
               "                    {\n" +
               "                        \"point\": \"0\",\n" +
               "                        \"url\": [\n" +
               "                            \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5480&mtid=3926&aid=42&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD\"\n" +
               "                        ]\n" +
               "                    },\n" +
               "                    {\n" +
               "                        \"point\": \"7\",\n" +
               "                        \"url\": [\n" +
               "                            \"http://api.test.ads.example/report?deviceid=00005E005302&mid=5480&mtid=3926&aid=42&appkey=YOUR_APP_KEY&channelcode=600001&mac=00:00:5e:00:53:03&ip=203.0.113.2&city=1156120000&county=1156120110&apiversion=2.0&program=24430626&tags=%E5%AE%B6%E5%BA%AD+%E6%83%85%E6%84%9F&programset=24430623&appversion=4.3.0.6&pname=%E8%BF%87%E6%8A%8A%E7%98%BE1&type=%E7%94%B5%E8%A7%86%E5%89%A7&secondtype=%E5%AE%B6%E5%BA%AD&selfmt=7\"\n" +
               "                        ]\n" +
               "                    }\n" +
               "                ],\n" +
               "                \"tip\": \"{\\\"left\\\":\\\"左侧提示语1\\\",\\\"right\\\":\\\"右侧提示语\\\"}\",\n" +
               "                \"id\": \"3926\",\n" +
               "                \"aid\": \"42\"\n" +
               "            }\n" +
               "        ]\n" +
               "    },\n" +
               "    \"status\": 1\n" +
               "}";
        // A constant String, returned unchanged.
        return adResponse2;
    }

    /**
     * Returns the clock reply held in CLOCK_AD_RESPONSE instead of building text here. That reply
     * uses the older layout: one clock slot with slot-level ext, mid and aid, and a materials
     * array of two images, both with file_size 0 and an empty md5. Its mid is a JSON number rather
     * than a quoted string, as it is in FLOAT_AD_RESPONSE, so a parser must accept both forms.
     */
    public static String mock_clock_ad_response(){
        // Returns the static final constant itself, so each call yields the same String object.
        return CLOCK_AD_RESPONSE;
    }
}
