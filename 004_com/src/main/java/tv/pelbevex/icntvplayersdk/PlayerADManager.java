/*
 * Requests ad data for a playback session, turns it into per-slot info objects stored in one map
 * keyed by slot name, and sends impression reports on a two-thread pool. A caller passes player
 * info to requestADInfo, which asks the AdPlugin for ads, or to requestAdInfoFromLocal, which uses
 * JSON already carried by the player info. Either method stores that player info, clears the
 * shared result map, and picks the V1 or V2 parser by looking for the "apiversion=2.0" marker in
 * the extend string. The V1 parser resolves video paths through a local-cache lookup and
 * VideoDataService, while the V2 handlers apply only the cache lookup. The same map instance is
 * returned to every caller and is cleared by the next request. Reports go to the plugin under V1,
 * or to URL lists passed in by the caller.
 */
package tv.pelbevex.icntvplayersdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.pelbevex.icntvplayersdk.ad.V1.AdParserInternalV1;
import tv.pelbevex.icntvplayersdk.ad.V2.AdParserInternalV2;
import tv.pelbevex.icntvplayersdk.ad.V2.AdReportRequest;
import tv.pelbevex.icntvplayersdk.ad.V2.bean.AdRootValue;
import tv.pelbevex.icntvplayersdk.ad.V2.bean.AdTypeItem;
import tv.pelbevex.icntvplayersdk.ad.V2.bean.AdTypeList;
import tv.pelbevex.icntvplayersdk.been.FlipADInfo;
import tv.pelbevex.icntvplayersdk.been.FloatADInfo;
import tv.pelbevex.icntvplayersdk.been.MaterialInfo;
import tv.pelbevex.icntvplayersdk.been.PlayerAdInfo;
import tv.pelbevex.icntvplayersdk.been.PlayerAdInfos;
import tv.pelbevex.icntvplayersdk.plugin.AdPlugin;
import tv.pelbevex.vds.VideoDataService;

/**
 * Lazily created singleton whose public request and report methods share the fields below, so a
 * second request replaces the stored player info and empties the map the first request returned.
 */
public class PlayerADManager {
	private static final String TAG = "PlayerADManager";
	/**
	 * Slot names serve two purposes: joined with commas, they form the type argument of getAD, and
	 * they are the keys of the result map, except that clock ads are stored under "flip".
	 */
	public static final String AD_Type_before = "before";
	public static final String AD_Type_middle = "middle";
	public static final String AD_Type_after = "after";
	public static final String AD_Type_clock = "clock";
	public static final String AD_Type_pause = "pause";
	public static final String AD_Type_float = "float";
	public static final String AD_Type_before_live = "before_live";
	public static final String AD_Type_open = "open";
	public static final String AD_Type_fast = "fast";
	public static final String AD_Type_motivate = "motivate";
	public static final String AD_Type_before_carousel = "carousel_before";
	/**
	 * Substring searched for in the player info's extend string; when present, the V2 parser is
	 * selected and reportToADSystem sends nothing.
	 */
	private static final String AD_API_VERSION_KEY = "apiversion=2.0";

	/**
	 * Material type tags; the V1 parser compares them case-sensitively when summing durations but
	 * case-insensitively when choosing which materials to resolve or keep.
	 */
	public static final String AD_FLAG_VIDEO = "video";
	public static final String AD_FLAG_IMAGE = "image";

	/**
	 * Player info of the latest request; both request methods set it before parsing, and the
	 * parsers (play type, decryption flag) and reportToADSystem read it.
	 */
	private NewTVPlayerInfo mNewTVPlayerInfo;
	/**
	 * Each value is either a List of per-slot info objects or a single FloatADInfo/FlipADInfo, so
	 * callers must cast by key; the instance is never replaced once created, only cleared.
	 */
	private Map<String, Object> mAdInfoDatasMap;// save ad response data info

	/**
	 * Plugin singleton used for ad requests, local-cache lookups and V1 reports; every use below
	 * is guarded by a null check.
	 */
	private AdPlugin mADSdk;

	/**
	 * Two worker threads run report tasks, so two report batches can be in flight at once and
	 * their order across separate calls is not fixed.
	 */
	private ExecutorService mExecutorService;
	/**
	 * Running sums in seconds of video play times seen by the V1 parser; only the before and post
	 * totals are set back to zero when a non-empty V1 response is parsed.
	 */
	private int beforeAdDurationTotal = 0;
	private int middleAdDurationTotal = 0;
	private int postAdDurationTotal = 0;
	/**
	 * Records the before-slot name chosen in requestADInfo for on-demand model 0 and for model 4.
	 */
	private String mBeforeADType;

	private static PlayerADManager mInstance = null;

	/**
	 * Private so instances come only from getInstance; the report pool and plugin reference are
	 * created once per manager.
	 */
	private PlayerADManager() {
		mExecutorService = Executors.newFixedThreadPool(2);
		mADSdk = AdPlugin.getInstance();
	}

	/**
	 * Double-checked locking: the outer check avoids the lock once the instance exists, and the
	 * inner check stops two threads that both saw null from each building a manager.
	 */
	public static PlayerADManager getInstance() {
		if (mInstance == null) {
			synchronized (PlayerADManager.class) {
				if (mInstance == null) {
					mInstance = new PlayerADManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Turns an ad video path into a playable URL: VideoDataService registers the path and writes a
	 * program URL into realUrl, then startPlay fills a map from definition name to URL.
	 */
	private String dealUrlByVDS(String adUrl) {
		StringBuffer realUrl = new StringBuffer();
		// program type used for ad urls
		int uriType = 101;
		// Reads mNewTVPlayerInfo, so it must be set first, which both request methods do before
		// any parsing.
		VideoDataService.getInstance().addProgram(
				mNewTVPlayerInfo.getDhDecryption(), adUrl, uriType, realUrl);
		String tmpResultUrl = null;
		String resultUrl = "";
		LinkedHashMap<String, String> definitionUrlMap = new LinkedHashMap<String, String>();
		int startPlayReturnValue = VideoDataService.getInstance().startPlay(
				realUrl.toString(), definitionUrlMap);
		// A negative startPlay code or an empty map gives null, and the parsers' non-empty check
		// then drops the material.
		if (startPlayReturnValue < 0 || definitionUrlMap.size() == 0) {
			return null;
		}

		// Iteration follows insertion order because the map is a LinkedHashMap; tmpResultUrl ends
		// as the last URL and resultUrl as the last starred one, e.g. {"720P": u1, "1080P*": u2,
		// "4K": u3} yields u2, and with no star yields u3.
		for (Map.Entry<String, String> definitionEntry : definitionUrlMap
				.entrySet()) {
			String definitionkey = definitionEntry.getKey().toString();
			tmpResultUrl = definitionEntry.getValue().toString();
			// a key containing "*" marks the preferred definition
			int indexOf = definitionkey.indexOf("*");
			if (indexOf >= 0) {
				resultUrl = tmpResultUrl;
			}
		}
		// With no starred key resultUrl is still empty, so the last definition's URL becomes the
		// fallback.
		if(TextUtils.isEmpty(resultUrl)){
			resultUrl = tmpResultUrl;
		}
		return resultUrl;
	}

	/**
	 * Example: an extend of "a=1&apiversion=2.0" returns true, while null player info, an empty
	 * extend or an extend without the marker returns false.
	 */
	public boolean isNewAdSystemApiVersion() {
		if (mNewTVPlayerInfo != null
				&& !TextUtils.isEmpty(mNewTVPlayerInfo.getExtend())
				&& mNewTVPlayerInfo.getExtend().contains(AD_API_VERSION_KEY)) {
			return true;
		}
		return false;
	}

	/**
	 * Rebuilds the result map from a V1 response: each slot entry becomes info objects, video
	 * paths are resolved to playable URLs, and each slot's list is stored even when it ends up
	 * empty; a later entry for the same slot replaces an earlier one.
	 */
	private void parseADResponseV1(List<PlayerAdInfos> adJsonDatas) {
		if(mAdInfoDatasMap==null){
			mAdInfoDatasMap = new HashMap<String, Object>();
		}
		// Clearing comes before the input check, so a null or empty response leaves an empty map
		// rather than the previous results.
		mAdInfoDatasMap.clear();
		// A null or empty list leaves the map empty and all duration totals unchanged.
		if (adJsonDatas != null && adJsonDatas.size() > 0) {
			beforeAdDurationTotal = 0;
			postAdDurationTotal = 0;
			for (PlayerAdInfos item : adJsonDatas) {
				// Slot names are matched case-sensitively; an entry whose type matches no branch
				// is ignored.
				if (item.m_type.equals(AD_Type_before)) {
					List<BeforeInfo> beforeInfos = new ArrayList<PlayerADManager.BeforeInfo>();
					beforeInfos.clear();
					// Every material of every info becomes one candidate, so one info with three
					// materials can add three entries.
					for (PlayerAdInfo playerAdInfo : item.m_info) {
						for (MaterialInfo materialInfo : playerAdInfo.m_material) {
							BeforeInfo beforeADInfo = new BeforeInfo();
							// A missing or non-positive play time becomes 15 on the material
							// object itself, so any later reader of that material also sees 15.
							if (materialInfo.m_playTime <= 0) {
								materialInfo.m_playTime = 15;// default play
																// time "15s"
							}
							// Example: video materials of 0 and 30 seconds add 15 + 30 = 45; a
							// material typed "VIDEO" passes the case-insensitive check below but
							// adds nothing here.
							if (materialInfo.m_type.equals(AD_FLAG_VIDEO)) {
								beforeAdDurationTotal += materialInfo.m_playTime;
							}

							// The info keeps a reference to this same material, so the path
							// rewritten below is what the info exposes.
							beforeADInfo.setMaterialInfo(materialInfo);
							beforeADInfo.setM_aid(playerAdInfo.m_aid);
							beforeADInfo.setM_mid(playerAdInfo.m_mid);
							beforeADInfo.setM_ad_type(playerAdInfo.ad_type);
							beforeADInfo.setMaterialInfo(materialInfo);
							// Only video materials are rewritten; image materials keep their
							// original path.
							if (materialInfo.m_type
									.equalsIgnoreCase(AD_FLAG_VIDEO)) {
								String newUrlSave = null;
								// A non-empty local copy from getLocalAd is resolved and marked
								// cached (1); otherwise the remote path is resolved and marked 0,
								// and both go through dealUrlByVDS.
								if (mADSdk != null) {
									newUrlSave = mADSdk
											.getLocalAd(materialInfo.m_filePath);
								}
								if (!TextUtils.isEmpty(newUrlSave)) {
									materialInfo.m_filePath = dealUrlByVDS(newUrlSave);
									materialInfo.m_localCached = 1;
								} else {
									materialInfo.m_filePath = dealUrlByVDS(materialInfo.m_filePath);
									materialInfo.m_localCached = 0;
								}
							}
							// Drops materials whose path is empty, including videos whose
							// resolution returned null.
							if (!TextUtils.isEmpty(materialInfo.m_filePath)) {
								beforeInfos.add(beforeADInfo);
							}
						}
					}
					// Stored even when empty, whereas the V2 parser omits empty slots.
					mAdInfoDatasMap.put(AD_Type_before, beforeInfos);
				} else if (item.m_type.equals(AD_Type_middle)) {
					// Same steps as the before slot, plus the position string, which
					// MiddleInfo.setM_pos turns into an int.
					List<MiddleInfo> middleInfos = new ArrayList<PlayerADManager.MiddleInfo>();
					for (PlayerAdInfo playerAdInfo : item.m_info) {
						for (MaterialInfo materialInfo : playerAdInfo.m_material) {
							MiddleInfo middleADInfo = new MiddleInfo();
							if (materialInfo.m_playTime <= 0) {
								materialInfo.m_playTime = 15;// default play
																// time "15s"
							}

							// Adds to middleAdDurationTotal, which is not set back to zero at the
							// start of this method.
							if (materialInfo.m_type.equals(AD_FLAG_VIDEO)) {
								middleAdDurationTotal += materialInfo.m_playTime;
							}

							middleADInfo.setMaterialInfo(materialInfo);
							middleADInfo.setM_aid(playerAdInfo.m_aid);
							middleADInfo.setM_mid(playerAdInfo.m_mid);
							middleADInfo.setM_ad_type(playerAdInfo.ad_type);
							middleADInfo.setM_pos(playerAdInfo.m_pos);
							middleADInfo.setMaterialInfo(materialInfo);
							if (materialInfo.m_type
									.equalsIgnoreCase(AD_FLAG_VIDEO)) {
								String newUrlSave = null;
								if (mADSdk != null) {
									newUrlSave = mADSdk
											.getLocalAd(materialInfo.m_filePath);
								}
								if (!TextUtils.isEmpty(newUrlSave)) {
									materialInfo.m_filePath = dealUrlByVDS(newUrlSave);
									materialInfo.m_localCached = 1;
								} else {
									materialInfo.m_filePath = dealUrlByVDS(materialInfo.m_filePath);
									materialInfo.m_localCached = 0;
								}
							}
							if (!TextUtils.isEmpty(materialInfo.m_filePath)) {
								middleInfos.add(middleADInfo);
							}
						}
					}
					mAdInfoDatasMap.put(AD_Type_middle, middleInfos);
				} else if (item.m_type.equals(AD_Type_before_live)) {
					List<BeforeInfo> beforeInfos = new ArrayList<PlayerADManager.BeforeInfo>();
					for (PlayerAdInfo playerAdInfo : item.m_info) {
						for (MaterialInfo materialInfo : playerAdInfo.m_material) {

							if (materialInfo.m_type
									.equalsIgnoreCase(AD_FLAG_VIDEO)) {
								BeforeInfo beforeADInfo = new BeforeInfo();
								if (materialInfo.m_playTime <= 0) {
									materialInfo.m_playTime = 15;// default
																	// play
																	// time
																	// "15s"
								}
								// The exact-case check repeats the outer one, so a case-variant
								// type like "VIDEO" is kept but adds nothing to the total.
								if (materialInfo.m_type.equals(AD_FLAG_VIDEO)) {
									beforeAdDurationTotal += materialInfo.m_playTime;
								}

								beforeADInfo.setMaterialInfo(materialInfo);
								beforeADInfo.setM_ad_type(playerAdInfo.ad_type);
								beforeADInfo.setM_aid(playerAdInfo.m_aid);
								beforeADInfo.setM_mid(playerAdInfo.m_mid);
								String newUrlSave = null;
								if (mADSdk != null) {
									newUrlSave = mADSdk
											.getLocalAd(materialInfo.m_filePath);
								}
								if (!TextUtils.isEmpty(newUrlSave)) {
									materialInfo.m_filePath = dealUrlByVDS(newUrlSave);
									materialInfo.m_localCached = 1;
								} else {
									materialInfo.m_filePath = dealUrlByVDS(materialInfo.m_filePath);
									materialInfo.m_localCached = 0;
								}
								if (!TextUtils.isEmpty(materialInfo.m_filePath)) {
									beforeInfos.add(beforeADInfo);
								}
							}
						}
					}
					// If a carousel entry later in the list also targets before_live, it replaces
					// this value.
					mAdInfoDatasMap.put(AD_Type_before_live, beforeInfos);
				} else if (item.m_type.equals(AD_Type_pause)) {
					List<PauseInfo> pauseInfos = new ArrayList<PlayerADManager.PauseInfo>();
					for (PlayerAdInfo playerAdInfo : item.m_info) {
						for (MaterialInfo materialInfo : playerAdInfo.m_material) {
							// Any other material type is skipped for the pause slot.
							if (materialInfo.m_type
									.equalsIgnoreCase(AD_FLAG_IMAGE)) {
								PauseInfo pauseADInfo = new PauseInfo();
								pauseADInfo.setImageUrl(materialInfo.m_filePath);

								pauseADInfo.setM_aid(playerAdInfo.m_aid);
								pauseADInfo.setM_mid(playerAdInfo.m_mid);
								pauseADInfo.setM_id(materialInfo.m_id);
								pauseADInfo.setShow(false);
								pauseADInfo.setMaterialInfo(materialInfo);
								pauseInfos.add(pauseADInfo);
							}
						}
					}
					mAdInfoDatasMap.put(AD_Type_pause, pauseInfos);
				} else if (item.m_type.equals(AD_Type_float)) {
					// At most one float object comes out: each info with a non-empty ext replaces
					// the previous result, so the last info that parses fully wins.
					FloatADInfo floatADInfo = null;
					for (PlayerAdInfo playerAdInfo : item.m_info) {
						String extendString = playerAdInfo.m_ext;
						if (extendString == null || extendString.equals("")) {
							continue;
						}
						// Saved so a failed parse restores the last complete object instead of
						// keeping a half-filled one.
						FloatADInfo lastParsed = floatADInfo;
						try {
							// ext holds key:value pairs separated by "|"
							String[] tmpStrArray = null;
							tmpStrArray = extendString.split("\\|");
							Map<String, String> floatADInfos = new HashMap<String, String>();
							for (String str : tmpStrArray) {
								String[] subStrArray = str.split(":");
								// Only pieces with exactly one colon are kept; "x:10" gives x=10,
								// while "a:b:c" splits into three parts and is dropped.
								if (subStrArray.length == 2) {
									floatADInfos.put(subStrArray[0],
											subStrArray[1]);
								}
							}
							floatADInfo = new FloatADInfo();

							floatADInfo.setAid(playerAdInfo.m_aid);
							floatADInfo.setMid(playerAdInfo.m_mid);
							// A missing key makes Integer.parseInt(null) throw
							// NumberFormatException, and so does a non-numeric value; either is
							// caught below. Example:
							// "start:10|interval:60|duration:5|x:0|y:0|w:200|h:100" parses fully.
							floatADInfo.setStart(Integer.parseInt(floatADInfos
									.get("start")));
							floatADInfo.setInterval(Integer
									.parseInt(floatADInfos.get("interval")));
							floatADInfo.setDuration(Integer
									.parseInt(floatADInfos.get("duration")));
							floatADInfo.setX(Integer.parseInt(floatADInfos
									.get("x")));
							floatADInfo.setY(Integer.parseInt(floatADInfos
									.get("y")));
							floatADInfo.setW(Integer.parseInt(floatADInfos
									.get("w")));
							floatADInfo.setH(Integer.parseInt(floatADInfos
									.get("h")));

							// With several image materials, the last one's id and path remain.
							for (MaterialInfo materialInfo : playerAdInfo.m_material) {
								if (materialInfo.m_type
										.equalsIgnoreCase(AD_FLAG_IMAGE)) {
									floatADInfo.setMtid(materialInfo.m_id);
									floatADInfo
											.setPathurl(materialInfo.m_filePath);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
							// The failing info then contributes nothing, and the result is the
							// previous good object or null.
							floatADInfo = lastParsed;
						}
					}
					// Can store null when no info parsed; HashMap accepts the null value, so the
					// key is present but maps to null.
					mAdInfoDatasMap.put(AD_Type_float, floatADInfo);
				} else if (item.m_type.equals(AD_Type_clock)) {
					// Clock ads use the same ext format and last-good-wins rule as float ads,
					// needing x, y, w, h, duration, before and interval as integers.
					FlipADInfo flipADInfo = null;
					for (PlayerAdInfo playerAdInfo : item.m_info) {
						String extendString = playerAdInfo.m_ext;
						// ext holds key:value pairs separated by "|"
						String[] tmpStrArray = null;
						FlipADInfo lastParsed = flipADInfo;
						try {
							// The continue inside try moves to the next info without touching
							// flipADInfo, so no restore is needed.
							if (TextUtils.isEmpty(extendString)) {
								continue;
							}
							tmpStrArray = extendString.split("\\|");
							Map<String, String> flipADInfos = new HashMap<String, String>();
							for (String str : tmpStrArray) {
								String[] subStrArray = str.split(":");
								if (subStrArray.length == 2) {
									flipADInfos.put(subStrArray[0],
											subStrArray[1]);
								}
							}

							flipADInfo = new FlipADInfo();
							List<String> urls = new ArrayList<String>();

							flipADInfo.setAid(playerAdInfo.m_aid);
							flipADInfo.setMid(playerAdInfo.m_mid);
							flipADInfo.setX(Integer.parseInt(flipADInfos
									.get("x")));
							flipADInfo.setY(Integer.parseInt(flipADInfos
									.get("y")));
							flipADInfo.setW(Integer.parseInt(flipADInfos
									.get("w")));
							flipADInfo.setH(Integer.parseInt(flipADInfos
									.get("h")));
							flipADInfo.setDuration(Integer
									.parseInt(flipADInfos.get("duration")));
							flipADInfo.setBefore(Integer.parseInt(flipADInfos
									.get("before")));
							flipADInfo.setInterval(Integer
									.parseInt(flipADInfos.get("interval")));
							// axis is stored as a raw string and is null when absent, which does
							// not cause a failure.
							flipADInfo.setAxis(flipADInfos.get("axis"));

							// Every image path is added in order to the picture list, while mtid
							// ends as the last image's id.
							for (MaterialInfo materialInfo : playerAdInfo.m_material) {
								if (materialInfo.m_type
										.equalsIgnoreCase(AD_FLAG_IMAGE)) {
									flipADInfo.setMtid(materialInfo.m_id);
									urls.add(materialInfo.m_filePath);
								}
							}
							flipADInfo.setmPicUrl(urls);
						} catch (Exception e) {
							e.printStackTrace();
							flipADInfo = lastParsed;
						}
					}
					// Stored under "flip", not under the clock slot name, so callers must look up
					// that key.
					mAdInfoDatasMap.put("flip", flipADInfo);
				} else if (item.m_type.equals(AD_Type_after)) {
					List<AfterInfo> afterInfos = new ArrayList<PlayerADManager.AfterInfo>();
					for (PlayerAdInfo playerAdInfo : item.m_info) {
						for (MaterialInfo materialInfo : playerAdInfo.m_material) {
							AfterInfo afterADInfo = new AfterInfo();
							if (materialInfo.m_playTime <= 0) {
								materialInfo.m_playTime = 15;// default play
																// time "15s"
							}

							if (materialInfo.m_type.equals(AD_FLAG_VIDEO)) {
								postAdDurationTotal += materialInfo.m_playTime;
							}

							afterADInfo.setMaterialInfo(materialInfo);
							afterADInfo.setM_aid(playerAdInfo.m_aid);
							afterADInfo.setM_mid(playerAdInfo.m_mid);
							afterADInfo.setM_ad_type(playerAdInfo.ad_type);
							afterADInfo.setMaterialInfo(materialInfo);
							if (materialInfo.m_type
									.equalsIgnoreCase(AD_FLAG_VIDEO)) {
								String newUrlSave = null;
								if (mADSdk != null) {
									newUrlSave = mADSdk
											.getLocalAd(materialInfo.m_filePath);
								}
								if (!TextUtils.isEmpty(newUrlSave)) {
									materialInfo.m_filePath = dealUrlByVDS(newUrlSave);
									materialInfo.m_localCached = 1;
								} else {
									materialInfo.m_filePath = dealUrlByVDS(materialInfo.m_filePath);
									materialInfo.m_localCached = 0;
								}
							}
							if (!TextUtils.isEmpty(materialInfo.m_filePath)) {
								afterInfos.add(afterADInfo);
							}
						}
					}
					mAdInfoDatasMap.put(AD_Type_after, afterInfos);
				} else if (item.m_type.equals(AD_Type_before_carousel)) {
					List<BeforeInfo> beforeInfos = new ArrayList<PlayerADManager.BeforeInfo>();
					beforeInfos.clear();

					for (PlayerAdInfo playerAdInfo : item.m_info) {
						for (MaterialInfo materialInfo : playerAdInfo.m_material) {
							BeforeInfo beforeADInfo = new BeforeInfo();
							if (materialInfo.m_playTime <= 0) {
								materialInfo.m_playTime = 15;// default play
																// time "15s"
							}
							if (materialInfo.m_type.equals(AD_FLAG_VIDEO)) {
								beforeAdDurationTotal += materialInfo.m_playTime;
							}

							beforeADInfo.setMaterialInfo(materialInfo);
							beforeADInfo.setM_aid(playerAdInfo.m_aid);
							beforeADInfo.setM_mid(playerAdInfo.m_mid);
							beforeADInfo.setM_ad_type(playerAdInfo.ad_type);
							beforeADInfo.setMaterialInfo(materialInfo);
							if (materialInfo.m_type
									.equalsIgnoreCase(AD_FLAG_VIDEO)) {
								String newUrlSave = null;
								if (mADSdk != null) {
									newUrlSave = mADSdk
											.getLocalAd(materialInfo.m_filePath);
								}
								if (!TextUtils.isEmpty(newUrlSave)) {
									materialInfo.m_filePath = dealUrlByVDS(newUrlSave);
									materialInfo.m_localCached = 1;
								} else {
									materialInfo.m_filePath = dealUrlByVDS(materialInfo.m_filePath);
									materialInfo.m_localCached = 0;
								}
							}
							if (!TextUtils.isEmpty(materialInfo.m_filePath)) {
								beforeInfos.add(beforeADInfo);
							}
						}
					}
					// play type 0 and 7: on demand
					if (mNewTVPlayerInfo.getPlayType() == 0 || mNewTVPlayerInfo.getPlayType() == 7) {
						// Overwrites any list stored earlier under the same key from this
						// response.
						mAdInfoDatasMap.put(AD_Type_before, beforeInfos);
					} else {
						mAdInfoDatasMap.put(AD_Type_before_live, beforeInfos);
					}
				}
			}
		}
	}

	/**
	 * V2 variant: walks the adspaces map, builds each known slot through its handler and stores
	 * only non-empty lists; this path does no VideoDataService resolution and no duration sums.
	 */
	private void parseADResponseV2(AdRootValue adJsonDatas) {
		if (mAdInfoDatasMap == null) {
			mAdInfoDatasMap = new HashMap<String, Object>();
		}
		// Cleared before the null check, so a null root leaves an empty map.
		mAdInfoDatasMap.clear();
		if (adJsonDatas != null) {
			Map<String, AdTypeList> adspaces = adJsonDatas.getAdspaces();
			if (adspaces != null && adspaces.size() > 0) {
				for (Map.Entry<String, AdTypeList> entry : adspaces.entrySet()) {
					String k = entry.getKey();
					AdTypeList adTypeList = entry.getValue();
					// A null slot value is skipped; the handlers expect the slot's items list to
					// be non-null.
					if (adTypeList == null) {
						continue;
					}
					// Slot keys are matched case-sensitively, and unknown keys are ignored.
					if (k.equals(AD_Type_motivate)) {
						List<MotivateAdInfo> motivateAdInfos = handleMotivateAdsV2(adTypeList);
						if (!motivateAdInfos.isEmpty()) {
							mAdInfoDatasMap.put(AD_Type_motivate,
									motivateAdInfos);
						}
					} else if (k.equals(AD_Type_fast)) {
						List<FastAdInfo> fastAdInfos = handleFastAdsV2(adTypeList);
						if (!fastAdInfos.isEmpty()) {
							mAdInfoDatasMap.put(AD_Type_fast, fastAdInfos);
						}
					} else if (k.equals(AD_Type_open)) {
						List<OpenAdInfo> openAdInfos = handleOpenAdsV2(adTypeList);
						if (!openAdInfos.isEmpty()) {
							mAdInfoDatasMap.put(AD_Type_open, openAdInfos);
						}
					} else if (k.equals(AD_Type_before)) {
						List<BeforeInfo> beforeAdInfo = handlePreAdsV2(adTypeList);
						if (!beforeAdInfo.isEmpty()) {
							mAdInfoDatasMap.put(AD_Type_before, beforeAdInfo);
						}
					} else if (k.equals(AD_Type_middle)) {
						List<MiddleInfo> middleAdInfo = handleMidAdsV2(adTypeList);
						if (!middleAdInfo.isEmpty()) {
							mAdInfoDatasMap.put(AD_Type_middle, middleAdInfo);
						}
					} else if (k.equals(AD_Type_before_live)) {
						List<BeforeInfo> preLiveInfo = handlePreAdsV2(adTypeList);
						if (!preLiveInfo.isEmpty()) {
							mAdInfoDatasMap.put(AD_Type_before_live,
									preLiveInfo);
						}
					} else if (k.equals(AD_Type_after)) {
						List<AfterInfo> afterInfo = handleAfterAdsV2(adTypeList);
						if (!afterInfo.isEmpty()) {
							mAdInfoDatasMap.put(AD_Type_after, afterInfo);
						}
					} else if (k.equals(AD_Type_before_carousel)) {
						List<BeforeInfo> preInfo = handlePreAdsV2(adTypeList);
						if (!preInfo.isEmpty()) {
							// play type 0 and 7: on demand
							if (mNewTVPlayerInfo.getPlayType() == 0 || mNewTVPlayerInfo.getPlayType() == 7) {
								mAdInfoDatasMap.put(AD_Type_before, preInfo);
							} else {
								mAdInfoDatasMap.put(AD_Type_before_live, preInfo);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Post ads for V2; unlike the fast, open, motivate and before handlers, this one runs the
	 * cache lookup for every item whatever its type.
	 */
	private List<AfterInfo> handleAfterAdsV2(AdTypeList adTypeList) {
		List<AfterInfo> afterInfos = new ArrayList<PlayerADManager.AfterInfo>();
		afterInfos.clear();
		List<AdTypeItem> items = adTypeList.items;
		for (int i = 0; i < items.size(); i++) {
			AfterInfo afterADInfo = new AfterInfo();
			AdTypeItem adTypeItem = items.get(i);

			// compatMaterialInfo is used as is, so the play-time default below changes the item's
			// own material object.
			MaterialInfo materialInfo = adTypeItem.compatMaterialInfo;
			afterADInfo.setMaterialInfo(materialInfo);
			// Defaulting after attaching the material makes no difference, since the info holds
			// the same reference.
			if (materialInfo.m_playTime <= 0) {
				materialInfo.m_playTime = 15;// default play time "15s"
			}
			afterADInfo.setM_aid(adTypeItem.aid);
			afterADInfo.setM_mid(adTypeItem.mid);
			afterADInfo.setM_ad_type(adTypeItem.ad_type);
			// 后贴广告
			String localUrl = null;
			String oldUrl = adTypeItem.file_path;
			// A cached copy replaces file_path and sets the cached flag to 1; otherwise file_path
			// is reassigned its own value and the flag set to 0.
			if (mADSdk != null) {
				localUrl = mADSdk.getLocalAd(oldUrl);
			}
			if (!TextUtils.isEmpty(localUrl)) {
				adTypeItem.file_path = localUrl;
				adTypeItem.compatMaterialInfo.m_localCached = 1;
			} else {
				adTypeItem.file_path = oldUrl;
				adTypeItem.compatMaterialInfo.m_localCached = 0;
			}

			// The keep test reads compatMaterialInfo.m_filePath, not the file_path field updated
			// above.
			if (!TextUtils.isEmpty(adTypeItem.compatMaterialInfo.m_filePath)) {
				afterInfos.add(afterADInfo);
			}
		}
		return afterInfos;
	}

	/**
	 * 闪播广告
	 */
	private List<FastAdInfo> handleFastAdsV2(AdTypeList adTypeList) {
		List<FastAdInfo> fastAdInfos = new ArrayList<PlayerADManager.FastAdInfo>();
		fastAdInfos.clear();
		List<AdTypeItem> items = adTypeList.items;
		for (int i = 0; i < items.size(); i++) {
			// Each item gets its own holder; the holder is added only if the path check at the end
			// passes.
			FastAdInfo fastADInfo = new FastAdInfo();
			AdTypeItem adTypeItem = items.get(i);

			MaterialInfo materialInfo = adTypeItem.compatMaterialInfo;
			if (materialInfo.m_playTime <= 0) {
				materialInfo.m_playTime = 15;// default play time "15s"
			}
			fastADInfo.setMaterialInfo(materialInfo);
			fastADInfo.setM_aid(adTypeItem.aid);
			fastADInfo.setM_mid(adTypeItem.mid);
			fastADInfo.setM_ad_type(adTypeItem.ad_type);
			// Only video items get the cache lookup; image items keep file_path unchanged.
			if (adTypeItem.type.equalsIgnoreCase(AD_FLAG_VIDEO)) {
				String localUrl = null;
				String oldUrl = adTypeItem.file_path;
				if (mADSdk != null) {
					localUrl = mADSdk.getLocalAd(oldUrl);
				}
				if (!TextUtils.isEmpty(localUrl)) {
					adTypeItem.file_path = localUrl;
					adTypeItem.compatMaterialInfo.m_localCached = 1;
				} else {
					adTypeItem.file_path = oldUrl;
					adTypeItem.compatMaterialInfo.m_localCached = 0;
				}
			}

			if (!TextUtils.isEmpty(adTypeItem.compatMaterialInfo.m_filePath)) {
				fastAdInfos.add(fastADInfo);
			}
		}
		return fastAdInfos;
	}

	/**
	 * Open ads go through the same per-item steps as fast ads: default play time, copy the ids,
	 * cache lookup for video, keep when the compat path is non-empty.
	 */
	private List<OpenAdInfo> handleOpenAdsV2(AdTypeList adTypeList) {
		List<OpenAdInfo> openAdInfos = new ArrayList<PlayerADManager.OpenAdInfo>();
		openAdInfos.clear();
		List<AdTypeItem> items = adTypeList.items;
		for (int i = 0; i < items.size(); i++) {
			OpenAdInfo openADInfo = new OpenAdInfo();
			AdTypeItem adTypeItem = items.get(i);

			MaterialInfo materialInfo = adTypeItem.compatMaterialInfo;
			if (materialInfo.m_playTime <= 0) {
				materialInfo.m_playTime = 15;// default play time "15s"
			}
			openADInfo.setMaterialInfo(materialInfo);
			openADInfo.setM_aid(adTypeItem.aid);
			openADInfo.setM_mid(adTypeItem.mid);
			openADInfo.setM_ad_type(adTypeItem.ad_type);
			if (adTypeItem.type.equalsIgnoreCase(AD_FLAG_VIDEO)) {
				String localUrl = null;
				String oldUrl = adTypeItem.file_path;
				if (mADSdk != null) {
					localUrl = mADSdk.getLocalAd(oldUrl);
				}
				if (!TextUtils.isEmpty(localUrl)) {
					adTypeItem.file_path = localUrl;
					adTypeItem.compatMaterialInfo.m_localCached = 1;
				} else {
					adTypeItem.file_path = oldUrl;
					adTypeItem.compatMaterialInfo.m_localCached = 0;
				}
			}

			if (!TextUtils.isEmpty(adTypeItem.compatMaterialInfo.m_filePath)) {
				openAdInfos.add(openADInfo);
			}
		}
		return openAdInfos;
	}

	/**
	 * 激励广告
	 */
	private List<MotivateAdInfo> handleMotivateAdsV2(AdTypeList adTypeList) {
		List<MotivateAdInfo> motivateAdInfos = new ArrayList<MotivateAdInfo>();
		motivateAdInfos.clear();
		List<AdTypeItem> items = adTypeList.items;
		// Same per-item steps as fast and open ads, producing MotivateAdInfo holders.
		for (int i = 0; i < items.size(); i++) {
			MotivateAdInfo motivateAdInfo = new MotivateAdInfo();
			AdTypeItem adTypeItem = items.get(i);

			MaterialInfo materialInfo = adTypeItem.compatMaterialInfo;
			if (materialInfo.m_playTime <= 0) {
				materialInfo.m_playTime = 15;// default play time "15s"
			}
			motivateAdInfo.setMaterialInfo(materialInfo);
			motivateAdInfo.setM_aid(adTypeItem.aid);
			motivateAdInfo.setM_mid(adTypeItem.mid);
			motivateAdInfo.setM_ad_type(adTypeItem.ad_type);
			if (adTypeItem.type.equalsIgnoreCase(AD_FLAG_VIDEO)) {
				String localUrl = null;
				String oldUrl = adTypeItem.file_path;
				if (mADSdk != null) {
					localUrl = mADSdk.getLocalAd(oldUrl);
				}
				if (!TextUtils.isEmpty(localUrl)) {
					adTypeItem.file_path = localUrl;
					adTypeItem.compatMaterialInfo.m_localCached = 1;
				} else {
					adTypeItem.file_path = oldUrl;
					adTypeItem.compatMaterialInfo.m_localCached = 0;
				}
			}

			if (!TextUtils.isEmpty(adTypeItem.compatMaterialInfo.m_filePath)) {
				motivateAdInfos.add(motivateAdInfo);
			}
		}
		return motivateAdInfos;
	}

	/**
	 * 前贴广告
	 */
	private List<BeforeInfo> handlePreAdsV2(AdTypeList adTypeList) {
		List<BeforeInfo> beforeInfos = new ArrayList<PlayerADManager.BeforeInfo>();
		beforeInfos.clear();
		List<AdTypeItem> items = adTypeList.items;
		// Before, before_live and carousel slots all come through here, so their items are handled
		// identically.
		for (int i = 0; i < items.size(); i++) {
			BeforeInfo beforeADInfo = new BeforeInfo();
			AdTypeItem adTypeItem = items.get(i);

			MaterialInfo materialInfo = adTypeItem.compatMaterialInfo;
			if (materialInfo.m_playTime <= 0) {
				materialInfo.m_playTime = 15;// default play time "15s"
			}
			beforeADInfo.setMaterialInfo(materialInfo);
			beforeADInfo.setM_aid(adTypeItem.aid);
			beforeADInfo.setM_mid(adTypeItem.mid);
			beforeADInfo.setM_ad_type(adTypeItem.ad_type);
			if (adTypeItem.type.equalsIgnoreCase(AD_FLAG_VIDEO)) {
				String localUrl = null;
				String oldUrl = adTypeItem.file_path;
				if (mADSdk != null) {
					localUrl = mADSdk.getLocalAd(oldUrl);
				}
				if (!TextUtils.isEmpty(localUrl)) {
					adTypeItem.file_path = localUrl;
					adTypeItem.compatMaterialInfo.m_localCached = 1;
				} else {
					adTypeItem.file_path = oldUrl;
					adTypeItem.compatMaterialInfo.m_localCached = 0;
				}
			}

			if (!TextUtils.isEmpty(adTypeItem.compatMaterialInfo.m_filePath)) {
				beforeInfos.add(beforeADInfo);
			}
		}
		return beforeInfos;
	}

	/**
	 * 中贴广告
	 */
	private List<MiddleInfo> handleMidAdsV2(AdTypeList adTypeList) {
		List<MiddleInfo> middleInfos = new ArrayList<PlayerADManager.MiddleInfo>();
		middleInfos.clear();
		List<AdTypeItem> items = adTypeList.items;
		for (int i = 0; i < items.size(); i++) {
			MiddleInfo middleADInfo = new MiddleInfo();
			AdTypeItem adTypeItem = items.get(i);

			MaterialInfo materialInfo = adTypeItem.compatMaterialInfo;

			middleADInfo.setMaterialInfo(materialInfo);
			if (materialInfo.m_playTime <= 0) {
				materialInfo.m_playTime = 15;// default play time "15s"
			}

			middleADInfo.setM_aid(adTypeItem.aid);
			middleADInfo.setM_mid(adTypeItem.mid);
			middleADInfo.setM_ad_type(adTypeItem.ad_type);
			// pos arrives as a string; setM_pos maps an empty or non-numeric value to -1.
			middleADInfo.setM_pos(adTypeItem.pos);
			// Like post ads, mid ads run the cache lookup for every item, not only video.
			String oldUrl = adTypeItem.file_path;
			String localUrl = null;
			if (mADSdk != null) {
				localUrl = mADSdk.getLocalAd(oldUrl);
			}
			if (!TextUtils.isEmpty(localUrl)) {
				adTypeItem.file_path = localUrl;
				adTypeItem.compatMaterialInfo.m_localCached = 1;
			} else {
				adTypeItem.file_path = oldUrl;
				adTypeItem.compatMaterialInfo.m_localCached = 0;
			}

			if (!TextUtils.isEmpty(adTypeItem.compatMaterialInfo.m_filePath)) {
				middleInfos.add(middleADInfo);
			}
		}
		return middleInfos;
	}

	/**
	 * Pause-ad holder; unlike the other holders it does not extend MaterialInfo, and it carries an
	 * image URL plus a shown flag that starts false.
	 */
	public static class PauseInfo {
		MaterialInfo materialInfo;
		String m_id;
		String m_aid;
		String m_mid;
		String imgUrl;
		boolean isShow = false;

		/**
		 * Package-private, so only code in this package can read the image URL.
		 */
		String getImageUrl() {
			return imgUrl;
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

		void setImageUrl(String imgUrl) {
			this.imgUrl = imgUrl;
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

		public void setMaterialInfo(MaterialInfo materialInfo) {
			this.materialInfo = materialInfo;
		}

		public void setShow(boolean isShow) {
			this.isShow = isShow;
		}

	}

	/**
	 * Mid-roll holder that extends MaterialInfo yet also wraps one; the parsers fill only the
	 * wrapped reference and the fields below.
	 */
	public static class MiddleInfo extends MaterialInfo {
		MaterialInfo materialInfo;
		String m_aid;
		String m_mid;
		String m_ad_type;
		/**
		 * Position parsed from the response, or -1 when absent or not a number.
		 */
		int m_pos;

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

		/**
		 * Examples: "30" gives 30; null or "" gives -1 through TextUtils.isEmpty; "abc" gives -1
		 * through the caught NumberFormatException.
		 */
		public void setM_pos(String m_pos) {
			if(TextUtils.isEmpty(m_pos)){
				this.m_pos = -1;
			}else{
				try{
					this.m_pos = Integer.parseInt(m_pos);
				}catch(NumberFormatException e){
					this.m_pos = -1;
				}
			}
		}

		public void setMaterialInfo(MaterialInfo materialInfo) {
			this.materialInfo = materialInfo;
		}

		@Override
		public String toString() {
			return "MiddleInfo{" + "m_mid='" + m_mid + '\'' + ", m_aid='"
					+ m_aid + '\'' + ", m_pos=" + m_pos + ", m_ad_type='"
					+ m_ad_type + '\'' + ", materialInfo=" + materialInfo + '}';
		}
	}

	/**
	 * Post-roll holder with the same layout as BeforeInfo: the wrapped material plus the aid, mid
	 * and ad type strings.
	 */
	public static class AfterInfo extends MaterialInfo {
		MaterialInfo materialInfo;
		String m_aid;
		String m_mid;
		String m_ad_type;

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

		@Override
		public String toString() {
			return "AfterInfo{" + "m_mid='" + m_mid + '\'' + ", m_aid='"
					+ m_aid + '\'' + ", m_ad_type='" + m_ad_type + '\''
					+ ", materialInfo=" + materialInfo + '}';
		}
	}

	/**
	 * Before-roll holder used for the before, before_live and carousel slots in both parsers.
	 */
	public static class BeforeInfo extends MaterialInfo {
		MaterialInfo materialInfo;
		String m_mid;
		String m_aid;
		String m_ad_type;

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

		@Override
		public String toString() {
			return "BeforeInfo{" + "m_mid='" + m_mid + '\'' + ", m_aid='"
					+ m_aid + '\'' + ", m_ad_type='" + m_ad_type + '\''
					+ ", materialInfo=" + materialInfo + '}';
		}
	}

	/**
	 * Open-ad holder, filled only by handleOpenAdsV2.
	 */
	public static class OpenAdInfo extends MaterialInfo {
		MaterialInfo materialInfo;
		String m_mid;
		String m_aid;
		String m_ad_type;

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

		@Override
		public String toString() {
			return "OpenAdInfo{" + "m_mid='" + m_mid + '\'' + ", m_aid='"
					+ m_aid + '\'' + ", m_ad_type='" + m_ad_type + '\''
					+ ", materialInfo=" + materialInfo + '}';
		}
	}

	/**
	 * Holder filled only by handleMotivateAdsV2.
	 */
	public static class MotivateAdInfo extends MaterialInfo {
		MaterialInfo materialInfo;
		String m_aid;
		String m_mid;
		String m_ad_type;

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

		@Override
		public String toString() {
			return "FastAdInfo{" + "m_mid='" + m_mid + '\'' + ", m_aid='"
					+ m_aid + '\'' + ", m_ad_type='" + m_ad_type + '\''
					+ ", materialInfo=" + materialInfo + '}';
		}
	}

	/**
	 * Holder filled only by handleFastAdsV2.
	 */
	public static class FastAdInfo extends MaterialInfo {
		MaterialInfo materialInfo;
		String m_aid;
		String m_mid;
		String m_ad_type;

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

		@Override
		public String toString() {
			return "FastAdInfo{" + "m_mid='" + m_mid + '\'' + ", m_aid='"
					+ m_aid + '\'' + ", m_ad_type='" + m_ad_type + '\''
					+ ", materialInfo=" + materialInfo + '}';
		}
	}

	/**
	 * 广告上报
	 * 
	 * @param ContentType
	 *            广告内容类型
	 * @param toReportUrlList
	 *            上报的url
	 */
	public void exposureToAdSystemV2(int ContentType,
			final List<String> toReportUrlList) {
		// The whole list is sent in one queued task, one URL after another in list order; the list
		// is read when the task runs, so changes made to it before then are seen.
		mExecutorService.execute(new Runnable() {
			@Override
			public void run() {
				// A null list still queues a task, which then does nothing.
				if (toReportUrlList != null) {
					// 轮询上报
					for (int i = 0; i < toReportUrlList.size(); i++) {
						String reportUrl = toReportUrlList.get(i);
						// Each request is made on a pool thread, so the caller is never blocked by
						// it.
						AdReportRequest.adReport(reportUrl);
					}
				}
			}
		});
	}

	/**
	 * 广告上报
	 */
	public void reportToADSystem(final String mid, final String aid,
			final String mtid, final int location, final String extend) {
		// When the V2 marker is present, nothing is queued and the call has no effect.
		if (!isNewAdSystemApiVersion()) {// 广告上报 responseJsonV2中新广告系统的上报不在该接口，item中带了上报地址
			final NewTVPlayerInfo reportPlayerInfo = mNewTVPlayerInfo;
			mExecutorService.execute(new Runnable() {
				@Override
				public void run() {
					if (mADSdk != null) {
						// The player info is taken when the task is queued, so a later request
						// does not change the series id and extend sent here.
						mADSdk.report(mid, aid, mtid,
								reportPlayerInfo.getSeriesContentID(), "",
								String.valueOf(location),
								reportPlayerInfo.getExtend());
					}
				}
			});
		}
	}

	/**
	 * Parses ad JSON already carried by the player info instead of asking the plugin, and does not
	 * check isRequestAd; it returns the shared map, empty when there is no JSON.
	 */
	public Map<String, Object> requestAdInfoFromLocal(NewTVPlayerInfo playerInfo) {
		// Must be set before parsing, because the V2 marker check, the carousel key choice and
		// dealUrlByVDS all read this field.
		mNewTVPlayerInfo = playerInfo;
		String adJsonResponse = playerInfo.getPreAdJsonData();
		// The mock switch replaces the carried JSON with a canned V2 before-ad response.
		if (MockServerForMediaPlayer.MOCK_AD_RESPONSE) {
			adJsonResponse = MockServerForMediaPlayer.mockBeforeV2();
		}
		if (mAdInfoDatasMap == null) {
			mAdInfoDatasMap = new HashMap<String, Object>();
		}
		mAdInfoDatasMap.clear();

		// Empty JSON skips parsing and returns the map just cleared.
		if (adJsonResponse != null && !TextUtils.isEmpty(adJsonResponse)) {
			// MOCK_AD_SYSTEM_V2 forces the V2 parser even without the extend marker.
			if (isNewAdSystemApiVersion() || MockServerForMediaPlayer.MOCK_AD_SYSTEM_V2) {
				parseADResponseV2(AdParserInternalV2.parse(adJsonResponse));
			} else {
				parseADResponseV1(AdParserInternalV1.parseAdInfo(adJsonResponse));
			}
		}
		return mAdInfoDatasMap;
	}

	/**
	 * Asks the plugin for ads matching the play type and ad model, then parses the reply; it
	 * returns null when no player info is given or ads are not requested, and the shared map
	 * otherwise.
	 */
	public Map<String, Object> requestADInfo(NewTVPlayerInfo playerInfo) {
		if (playerInfo == null || !playerInfo.isRequestAd()) {
			return null;
		}
		mNewTVPlayerInfo = playerInfo;
		// Default request type, left unchanged for model 4, so on-demand and live carousel
		// requests both ask for "carousel_before".
		String adType = AD_Type_before_carousel;
		String result = null;

		if (mAdInfoDatasMap == null) {
			mAdInfoDatasMap = new HashMap<String, Object>();
		}
		// Cleared before any early return, so every non-null return is at least an empty map.
		mAdInfoDatasMap.clear();

		// The ad model picks which slots to request; the play type picks the on-demand or live
		// table.
		int adPlayType = playerInfo.getAdModel();
		int playType = playerInfo.getPlayType();

		// play type 0 and 7: on demand, 1: live
		if (0 == playType || 7 == playerInfo.getPlayType()) {
			// Model 0 on demand asks for "before,after,middle" in a single call.
			if (adPlayType == 0) {// 前后插
				mBeforeADType = AD_Type_before;
				adType = mBeforeADType + "," + AD_Type_after + ","
						+ AD_Type_middle;
			} else if (adPlayType == 1) {// 后插
				adType = AD_Type_after + "," + AD_Type_middle;
			} else if (adPlayType == 3) {// 中插
				adType = AD_Type_middle;
			} else if (adPlayType == 4) {// 轮播前插
				// Model 4 only records the before type; adType keeps its carousel default.
				mBeforeADType = AD_Type_before_carousel;
			} else {
				// Any other model clears adType, so the plugin is not called and the map stays
				// empty.
				adType = null;
			}
		} else if (1 == playerInfo.getPlayType()) {
			// Live model 0 requests only the live before slot.
			if (adPlayType == 0) {// 直播前插
				adType = AD_Type_before_live;
			} else if (adPlayType == 4) {// 直播轮播前插
				mBeforeADType = AD_Type_before_carousel;
			} else {
				adType = null;
			}
		} else {
			// Play types other than 0, 1 and 7 return the empty map without calling the plugin.
			return mAdInfoDatasMap;
		}

		if (mADSdk != null && !TextUtils.isEmpty(adType)
				&& !MockServerForMediaPlayer.MOCK_AD_RESPONSE) {
			// The duration goes through integer division by 1000 and is sent as text, e.g. 5400500
			// becomes "5400"; the fourth argument is always an empty string.
			result = mADSdk.getAD(adType, playerInfo.getColumnId(),
					playerInfo.getSeriesContentID(), "",
					playerInfo.getDuration() / 1000 + "",
					playerInfo.getUuid(), playerInfo.getUserId(),
					playerInfo.getModel(), playerInfo.getTerminalId(),
					playerInfo.getExtend());
		}
		// In mock mode the plugin call above is skipped and a canned live before response is used
		// instead.
		if (MockServerForMediaPlayer.MOCK_AD_RESPONSE) {
			result = MockServerForMediaPlayer.mockLiveBeforeV2();
		}
		// Same parser choice as requestAdInfoFromLocal; a null or empty plugin reply leaves the
		// map empty.
		if (result != null && !TextUtils.isEmpty(result)) {
			if (isNewAdSystemApiVersion() || MockServerForMediaPlayer.MOCK_AD_SYSTEM_V2) {
				parseADResponseV2(AdParserInternalV2.parse(result));
			} else {
				parseADResponseV1(AdParserInternalV1.parseAdInfo(result));
			}
		}
		// The same map instance held in the field, so a later request clears what this caller
		// received.
		return mAdInfoDatasMap;
	}

	/**
	 * @param mediaType
	 * @param point
	 * @param urls
	 *            上报的url
	 */
	public void tmToAdSystemV2(int mediaType, int point,
			final List<String> urls) {
		// Delivers like exposureToAdSystemV2: one queued task that sends the URLs one by one in
		// list order.
		mExecutorService.execute(new Runnable() {
			@Override
			public void run() {
				// A null list makes the queued task a no-op.
				if (urls != null) {
					// 轮询上报
					for (int i = 0; i < urls.size(); i++) {
						String reportUrl = urls.get(i);
						AdReportRequest.adReport(reportUrl);
					}
				}
			}
		});
	}

}
