/*
 * Builds canned advertising data for the player without a real ad request, in two forms: raw JSON
 * response strings and ready-made maps from ad-space keys to lists of PlayerADManager info
 * objects. Private helpers create fresh MaterialInfo objects, one image kind and two video kinds,
 * and the public mock_* methods wrap them in BeforeInfo, MiddleInfo, AfterInfo or PauseInfo
 * entries. Every map-returning method clears one static map, fills it and returns that same
 * instance. A later call therefore empties and refills a map that an earlier caller may still
 * hold.
 */
package tv.pelbevex.icntvplayersdk;

import com.google.android.exoplayer2ext.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.pelbevex.icntvplayersdk.been.MaterialInfo;

/**
 * Holds only static members; every mock method is called on the class with no instance or setup
 * step first.
 */
public class MockServer {
    /**
     * Set to false here, and as a compile-time constant any branch that tests it is fixed when the
     * code is compiled.
     */
    public static final boolean MOCK_AD_RESPONSE = false;
    /**
     * Shared by the five map-returning mock methods; each clears it on entry, so at most one
     * scenario's keys are present at a time and callers get this object, not a copy of it.
     */
    private static Map<String, Object> mAdInfoDatasMap = new HashMap<>();

    /**
     * Used as the file path of the image material built by mockImageMaterialInfo, and through it
     * as the pause entry's image URL.
     */
    public static final String IMAGE_GIF_AD = "http://media.example/images/ad/201906/1561100703_16d53327cf495a1bdeb40e3394e97f0b.gif";
    /**
     * The file path of the no-argument video material; AD_TEST lists the same file path for its
     * single before material.
     */
    private static final String VIDEO_AD_URL = "http://media.example/video/202207/1657873751_de4f5e1c5069f77494082d7b00738f7b.mp4";

    /**
     * A raw JSON response whose adspaces object holds one clock entry with two image materials and
     * status 1; the ext field packs pipe-separated key:value pairs into one string, which a reader
     * has to split itself.
     */
    public static final String CLOCK_AD_RESPONSE = "{\"adspaces\":{\"clock\":[{\"ext\":\"type:clock|x:100|y:80|w:160|h:160|duration:300|before:120|interval:5|axis:x\",\"pos\":\"\",\"materials\":[{\"file_path\":\"http://media.example/image/201912/1577442407_6268c0a038ba0e310aa962c2f330586e.png\",\"file_inject\":\"public\",\"file_name\":\"\",\"file_source\":\"network\",\"type\":\"image\",\"file_size\":0,\"play_time\":0,\"event_content\":\"\",\"event_tip\":\"了解详情\",\"event_type\":\"null\",\"file_md5\":\"\",\"name\":\"时钟-大图-361*89\",\"id\":\"398\"},{\"file_path\":\"http://media.example/image/201912/1577676300_36e0692559a0ec39355d15b9d5a5c73d.png\",\"file_inject\":\"public\",\"file_name\":\"\",\"file_source\":\"network\",\"type\":\"image\",\"file_size\":0,\"play_time\":0,\"event_content\":\"\",\"event_tip\":\"了解详情\",\"event_type\":\"null\",\"file_md5\":\"\",\"name\":\"时钟-小图-178*89\",\"id\":\"399\"}],\"mid\":6276,\"aid\":\"998\"}]},\"status\":1}";

    /**
     * A raw JSON response with a single float entry holding one image material; unlike the clock
     * response this material carries a real file size and MD5.
     */
    public static final String FLOAT_AD_RESPONSE = "{\"adspaces\":{\"float\":[{\"ext\":\"start:1|interval:0|duration:86400|x:0|y:0|w:1920|h:1080\",\"pos\":\"\",\"materials\":[{\"file_path\":\"http://media.example/images/ad/202007/1595986220_150f824e1a042310f33dc6dcd001f718.png\",\"file_inject\":\"public\",\"file_name\":\"1920X1080 sample.png\",\"file_source\":\"network\",\"type\":\"image\",\"file_size\":75396,\"play_time\":0,\"event_content\":\"\",\"event_tip\":\"了解详情\",\"event_type\":\"null\",\"file_md5\":\"b964d735be0b47cb44149ae1002ea362\",\"name\":\"400-000-0000\",\"id\":\"1336\"}],\"mid\":1504,\"aid\":\"290\"}]},\"status\":1}";

    /**
     * A formatted JSON response with one before_live video entry whose material has a click list;
     * the clock and float arrays are present but empty. The event_content value is itself JSON
     * escaped inside a string, so it has to be parsed a second time to read its fields.
     */
    public static final String CLICK_AD_TEST = "{\n" +
            "    \"adspaces\": {\n" +
            "        \"before_live\": [\n" +
            "            {\n" +
            "                \"ext\": \"\",\n" +
            "                \"ad_type\": 1,\n" +
            "                \"pos\": \"\",\n" +
            "                \"materials\": [\n" +
            "                    {\n" +
            "                        \"file_path\": \"http://cdn.example/media/2021/06/04/1622781040257_81f8007ad4ea4e1390_2d5M_20210604124223.ts\",\n" +
            "                        \"file_inject\": \"public\",\n" +
            "                        \"file_name\": null,\n" +
            "                        \"file_source\": \"network\",\n" +
            "                        \"type\": \"video\",\n" +
            "                        \"file_size\": 18312916,\n" +
            "                        \"play_time\": 15,\n" +
            "                        \"click\": [\n" +
            "                            \"http://api.sandbox.example/click?deviceid=009EC8A5CC1B&mid=7768&mtid=3903&aid=25&appkey=YOUR_APP_KEY&channelcode=50000118&mac=00:9e:c8:a5:cc:1b&ip=203.0.113.13&city=1156120000&county=1156120110&apiversion=2.0\"\n" +
            "                        ],\n" +
            "                        \"event_content\": \"{\\\"actionType\\\":\\\"OPEN_DETAILS\\\",\\\"contentID\\\":\\\"1200873151\\\",\\\"contentType\\\":\\\"PS\\\",\\\"contentUUID\\\":\\\"1200873151\\\",\\\"jump_type\\\":\\\"inner\\\",\\\"programSeriesId\\\":\\\"1200873151\\\"}\",\n" +
            "                        \"event_tip\": \"立即观看\",\n" +
            "                        \"event_type\": \"ps\",\n" +
            "                        \"file_md5\": \"694541a4eaccc1787ac7673e8ac56ba8\",\n" +
            "                        \"name\": \"《太空有点热》15s江西\",\n" +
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

    /**
     * A formatted JSON response with one video material under before, while middle, after, buffer
     * and clock are present as empty arrays, so a parser meets both filled and empty ad spaces in
     * one payload.
     */
    public static final String AD_TEST = "{\n" +
            "    \"adspaces\": {\n" +
            "        \"middle\": [],\n" +
            "        \"before\": [\n" +
            "            {\n" +
            "                \"ext\": \"\",\n" +
            "                \"ad_type\": 3,\n" +
            "                \"pos\": \"\",\n" +
            "                \"materials\": [\n" +
            "                    {\n" +
            "                        \"file_path\": \"http://media.example/video/202207/1657873751_de4f5e1c5069f77494082d7b00738f7b.mp4\",\n" +
            "                        \"file_inject\": \"public\",\n" +
            "                        \"file_name\": \"1657873751_de4f5e1c5069f77494082d7b00738f7b.mp4\",\n" +
            "                        \"file_source\": \"network\",\n" +
            "                        \"type\": \"video\",\n" +
            "                        \"file_size\": 6449082,\n" +
            "                        \"play_time\": 15,\n" +
            "                        \"event_content\": \"{\\\"actionType\\\":\\\"OPEN_VIPCENTER\\\",\\\"contentID\\\":\\\"\\\",\\\"contentType\\\":\\\"\\\",\\\"contentUUID\\\":\\\"\\\"}\",\n" +
            "                        \"event_tip\": \"了解详情\",\n" +
            "                        \"event_type\": \"vipcenter\",\n" +
            "                        \"file_md5\": \"9ef1762182a3623204423b170be6e04f\",\n" +
            "                        \"name\": \"vv-大屏-未来-视频-15s-1280*720-1_36921_1657873749\",\n" +
            "                        \"id\": \"3864\"\n" +
            "                    }\n" +
            "                ],\n" +
            "                \"adspace_pos\": \"1\",\n" +
            "                \"mid\": \"6650\",\n" +
            "                \"aid\": \"1\"\n" +
            "            }\n" +
            "        ],\n" +
            "        \"after\": [],\n" +
            "        \"buffer\": [],\n" +
            "        \"clock\": []\n" +
            "    },\n" +
            "    \"status\": 1\n" +
            "}";

    /**
     * Returns a new image material pointing at IMAGE_GIF_AD with play time 0 and empty id, name
     * and file name; click and event fields are not set here.
     */
    private static MaterialInfo mockImageMaterialInfo() {
        MaterialInfo materialInfo = new MaterialInfo();
        materialInfo.m_id = "";
        materialInfo.m_type = "image";
        materialInfo.m_name = "";
        materialInfo.m_fileName = "";
        materialInfo.m_fileSize = 0;
        materialInfo.m_filePath = IMAGE_GIF_AD;
        materialInfo.m_playTime = 0;
        return materialInfo;
    }

    /**
     * Unlike the no-argument overload, this one leaves click, event content and event tip unset,
     * so the material carries only the given URL and play time. For example, ("...sample_5s.ts",
     * 5) yields a video with play time 5.
     */
    private static MaterialInfo mockVideoMaterialInfo(String url, int playTime) {
        MaterialInfo materialInfo = new MaterialInfo();
        materialInfo.m_id = "";
        materialInfo.m_type = "video";
        materialInfo.m_name = "";
        materialInfo.m_fileName = "";
        materialInfo.m_fileSize = 0;
        materialInfo.m_filePath = url;
        materialInfo.m_playTime = playTime;
        return materialInfo;
    }

    /**
     * Each call builds a separate MaterialInfo and click list, so the entries that share this
     * material type never share one mutable object.
     */
    private static MaterialInfo mockVideoMaterialInfo() {
        MaterialInfo materialInfo = new MaterialInfo();
        materialInfo.m_id = "";
        materialInfo.m_type = "video";
        materialInfo.m_name = "";
        materialInfo.m_fileName = "";
        materialInfo.m_fileSize = 0;
        materialInfo.m_filePath = VIDEO_AD_URL;
        materialInfo.m_playTime = 15;
        // The list gets the same click URL twice, so anything that walks the click list sees two
        // entries for it.
        List<String> clickList = new ArrayList<>();
        clickList.add("http://api.sandbox.example/click?deviceid=009EC8A5CC1B&mid=7768&mtid=3903&aid=25&appkey=YOUR_APP_KEY&channelcode=50000118&mac=00:9e:c8:a5:cc:1b&ip=203.0.113.13&city=1156120000&county=1156120110&apiversion=2.0");
        clickList.add("http://api.sandbox.example/click?deviceid=009EC8A5CC1B&mid=7768&mtid=3903&aid=25&appkey=YOUR_APP_KEY&channelcode=50000118&mac=00:9e:c8:a5:cc:1b&ip=203.0.113.13&city=1156120000&county=1156120110&apiversion=2.0");
        materialInfo.click = clickList;
        // Stored as a JSON string, matching the escaped event_content form in CLICK_AD_TEST, so a
        // consumer has to parse it again to read actionType and the content ids.
        materialInfo.m_eventContent = "{\"actionType\":\"OPEN_DETAILS\",\"contentID\":\"1200873151\",\"contentType\":\"PS\",\"contentUUID\":\"1200873151\",\"jump_type\":\"inner\",\"programSeriesId\":\"1200873151\"}";
        materialInfo.m_eventTip = "立即观看";

        return materialInfo;
    }

    /**
     * Fills the map with two before entries under the key "before_live" and two after entries
     * under "after"; the keys are what a reader of the map must look up, and the other methods use
     * "before" instead.
     */
    public static Map<String, Object> mock_pre_ad_response() {
        // Clearing first drops keys such as "middle" or "pause" left over from an earlier
        // scenario.
        mAdInfoDatasMap.clear();
        List<PlayerADManager.BeforeInfo> beforeInfos = new ArrayList<>();
        beforeInfos.clear();
        PlayerADManager.BeforeInfo info = new PlayerADManager.BeforeInfo();

        info.setMaterialInfo(mockVideoMaterialInfo());
        info.setM_aid("");
        info.setM_mid("");
        // The ad type labels tell the two otherwise identical entries apart, since both use the
        // same video material content and empty aid and mid.
        info.setM_ad_type("before-ad-type-1");

        PlayerADManager.BeforeInfo info2 = new PlayerADManager.BeforeInfo();

        info2.setMaterialInfo(mockVideoMaterialInfo());
        info2.setM_aid("");
        info2.setM_mid("");
        info2.setM_ad_type("before-ad-type-2");

        // List order sets the order of the entries, info before info2.
        beforeInfos.add(info);
        beforeInfos.add(info2);


        List<PlayerADManager.AfterInfo> afterInfos = new ArrayList<>();
        afterInfos.clear();
        PlayerADManager.AfterInfo afterInfo = new PlayerADManager.AfterInfo();

        afterInfo.setMaterialInfo(mockVideoMaterialInfo());
        afterInfo.setM_aid("");
        afterInfo.setM_mid("");
        afterInfo.setM_ad_type("after-ad-type-1");


        PlayerADManager.AfterInfo afterInfo2 = new PlayerADManager.AfterInfo();
        afterInfo2.setMaterialInfo(mockVideoMaterialInfo());
        afterInfo2.setM_aid("");
        afterInfo2.setM_mid("");
        afterInfo2.setM_ad_type("after-ad-type-2");

        afterInfos.add(afterInfo);
        afterInfos.add(afterInfo2);

        // The lists are stored as Object values, so readers must cast each one back to the right
        // list type for its key.
        mAdInfoDatasMap.put("before_live", beforeInfos);
        mAdInfoDatasMap.put("after", afterInfos);
        return mAdInfoDatasMap;
    }

    /**
     * Fills the map with a single pause entry built from the image material; it is the only
     * scenario that uses the image helper.
     */
    public static Map<String, Object> mock_pause_ad_response() {
        mAdInfoDatasMap.clear();
        List<PlayerADManager.PauseInfo> pauseInfos = new ArrayList<>();
        PlayerADManager.PauseInfo info2 = new PlayerADManager.PauseInfo();
        MaterialInfo materialInfo = mockImageMaterialInfo();
        // The image URL is copied from the material's file path, so both fields name the same
        // file.
        info2.setImageUrl(materialInfo.m_filePath);
        info2.setM_aid("");
        info2.setM_mid("");
        info2.setM_id("");
        // The entry starts with its show flag false.
        info2.setShow(false);
        info2.setMaterialInfo(materialInfo);
        pauseInfos.add(info2);
        mAdInfoDatasMap.put("pause", pauseInfos);

        return mAdInfoDatasMap;
    }

    /**
     * Returns the JSON string unchanged and does not touch the shared map, so a map returned
     * earlier keeps its contents.
     */
    public static String mock_clock_ad_response() {
        return CLOCK_AD_RESPONSE;
    }

    /**
     * Fills "before" with one video entry and "middle" with one entry whose position is the string
     * "10"; no ad types are set.
     */
    public static Map<String, Object> mock_pre_middle_ad_response() {
        mAdInfoDatasMap.clear();
        List<PlayerADManager.BeforeInfo> beforeInfos = new ArrayList<>();
        beforeInfos.clear();
        PlayerADManager.BeforeInfo info = new PlayerADManager.BeforeInfo();

        info.setMaterialInfo(mockVideoMaterialInfo());
        info.setM_aid("");
        info.setM_mid("");
        beforeInfos.add(info);


        List<PlayerADManager.MiddleInfo> middleInfos = new ArrayList<>();
        middleInfos.clear();
        PlayerADManager.MiddleInfo middleInfo = new PlayerADManager.MiddleInfo();

        middleInfo.setMaterialInfo(mockVideoMaterialInfo());
        middleInfo.setM_aid("");
        middleInfo.setM_mid("");
        // Positions are passed as strings, so a reader that needs a number has to parse them.
        middleInfo.setM_pos("10");
        middleInfos.add(middleInfo);


        // No "after" key is added here, so a reader of this scenario finds no after list.
        mAdInfoDatasMap.put("before", beforeInfos);
        mAdInfoDatasMap.put("middle", middleInfos);
        return mAdInfoDatasMap;
    }

    /**
     * Same shape as mock_pre_middle_ad_response, but both materials come from the
     * URL-and-play-time overload, so neither has click URLs or event content.
     */
    public static Map<String, Object> mock_newtvbox_pre_middle_ad_response() {
        mAdInfoDatasMap.clear();
        List<PlayerADManager.BeforeInfo> beforeInfos = new ArrayList<>();
        beforeInfos.clear();
        PlayerADManager.BeforeInfo info = new PlayerADManager.BeforeInfo();
        // Paired with play time 5 below, while the middle material uses 15.
        String url = "http://cdn.example/media/2016/06/30/sample_5s.ts";
        info.setMaterialInfo(mockVideoMaterialInfo(url, 5));
        info.setM_aid("");
        info.setM_mid("");
        beforeInfos.add(info);


        List<PlayerADManager.MiddleInfo> middleInfos = new ArrayList<>();
        middleInfos.clear();
        PlayerADManager.MiddleInfo middleInfo = new PlayerADManager.MiddleInfo();

        middleInfo.setMaterialInfo(mockVideoMaterialInfo("http://cdn.example/media/2016/04/11/sample_15s.mp4", 15));
        middleInfo.setM_aid("");
        middleInfo.setM_mid("");
        // Position "50" here against "10" in the plain pre-middle scenario.
        middleInfo.setM_pos("50");
        middleInfos.add(middleInfo);


        mAdInfoDatasMap.put("before", beforeInfos);
        mAdInfoDatasMap.put("middle", middleInfos);

        return mAdInfoDatasMap;
    }

    /**
     * The largest scenario: three entries each under "before", "middle" and "after", all with the
     * same video material content and told apart only by ad type and, for middle, position.
     */
    public static Map<String, Object> mock_pre_middle_after_response() {
        // Logged at error level on every call.
        Log.e("MockServer", "mock_pre_middle_after_response ....");
        // Cleared like the others, so "pause" or "before_live" from an earlier scenario do not
        // remain alongside these three keys.
        mAdInfoDatasMap.clear();
        List<PlayerADManager.BeforeInfo> beforeInfos = new ArrayList<>();
        beforeInfos.clear();
        PlayerADManager.BeforeInfo info = new PlayerADManager.BeforeInfo();

        info.setMaterialInfo(mockVideoMaterialInfo());
        info.setM_aid("");
        info.setM_mid("");
        info.setM_ad_type("before-ad-type-1");

        PlayerADManager.BeforeInfo info2 = new PlayerADManager.BeforeInfo();

        info2.setMaterialInfo(mockVideoMaterialInfo());
        info2.setM_aid("");
        info2.setM_mid("");
        info2.setM_ad_type("before-ad-type-2");

        PlayerADManager.BeforeInfo info3 = new PlayerADManager.BeforeInfo();

        info3.setMaterialInfo(mockVideoMaterialInfo());
        info3.setM_aid("");
        info3.setM_mid("");
        info3.setM_ad_type("before-ad-type-3");

        beforeInfos.add(info);
        beforeInfos.add(info2);
        beforeInfos.add(info3);

        List<PlayerADManager.MiddleInfo> middleInfos = new ArrayList<>();
        middleInfos.clear();
        PlayerADManager.MiddleInfo middleInfo = new PlayerADManager.MiddleInfo();

        middleInfo.setMaterialInfo(mockVideoMaterialInfo());
        middleInfo.setM_aid("");
        middleInfo.setM_mid("");
        // The first two middle entries share position "10"; a reader that groups or sorts by
        // position sees them as a tie.
        middleInfo.setM_pos("10");
        middleInfo.setM_ad_type("middle-ad-type-1");

        PlayerADManager.MiddleInfo middleInfo2 = new PlayerADManager.MiddleInfo();

        middleInfo2.setMaterialInfo(mockVideoMaterialInfo());
        middleInfo2.setM_aid("");
        middleInfo2.setM_mid("");
        middleInfo2.setM_pos("10");
        middleInfo2.setM_ad_type("middle-ad-type-2");

        PlayerADManager.MiddleInfo middleInfo3 = new PlayerADManager.MiddleInfo();
        middleInfo3.setMaterialInfo(mockVideoMaterialInfo());
        middleInfo3.setM_aid("");
        middleInfo3.setM_mid("");
        // Only the third middle entry has a different position, "15".
        middleInfo3.setM_pos("15");
        middleInfo3.setM_ad_type("middle-ad-type-3");

        middleInfos.add(middleInfo);
        middleInfos.add(middleInfo2);
        middleInfos.add(middleInfo3);

        List<PlayerADManager.AfterInfo> afterInfos = new ArrayList<>();
        afterInfos.clear();
        PlayerADManager.AfterInfo afterInfo = new PlayerADManager.AfterInfo();

        afterInfo.setMaterialInfo(mockVideoMaterialInfo());
        afterInfo.setM_aid("");
        afterInfo.setM_mid("");
        afterInfo.setM_ad_type("after-ad-type-1");


        PlayerADManager.AfterInfo afterInfo2 = new PlayerADManager.AfterInfo();
        afterInfo2.setMaterialInfo(mockVideoMaterialInfo());
        afterInfo2.setM_aid("");
        afterInfo2.setM_mid("");
        afterInfo2.setM_ad_type("after-ad-type-2");

        PlayerADManager.AfterInfo afterInfo3 = new PlayerADManager.AfterInfo();
        afterInfo3.setMaterialInfo(mockVideoMaterialInfo());
        afterInfo3.setM_aid("");
        afterInfo3.setM_mid("");
        afterInfo3.setM_ad_type("after-ad-type-3");


        afterInfos.add(afterInfo);
        afterInfos.add(afterInfo2);
        afterInfos.add(afterInfo3);

        // Unlike mock_pre_ad_response, this scenario stores its before entries under "before"
        // rather than "before_live".
        mAdInfoDatasMap.put("before", beforeInfos);
        mAdInfoDatasMap.put("middle", middleInfos);
        mAdInfoDatasMap.put("after", afterInfos);
        return mAdInfoDatasMap;
    }


}
