/*
 * Sends the player SDK's HTTP requests for channel config, video play info, playback records and
 * watermark settings, and reports each result through listener interfaces. Each public entry point
 * builds a JSON body, signed with an MD5 of the data, timestamp and an app secret where the
 * request needs it, wraps it in a RequestModel and posts it through RequestFactory's request
 * manager. Responses arrive in IRequestCallback callbacks and are checked for HTTP code 200, a
 * JSON body and a business code before a listener is told of success or error. Config requests
 * retry through up to four host and DNS combinations, and video-info requests retry once through
 * the custom-DNS path. release() cancels pending requests by tag and clears the shared Handler.
 */
package com.melsanix.common.networklibrary;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tvbc.mdd.jni.JniManager;
import com.melsanix.common.networklibrary.callback.IRequestCallback;
import com.melsanix.common.networklibrary.entity.RequestModel;
import com.melsanix.common.networklibrary.entity.ResponseBaseModel;
import com.melsanix.common.networklibrary.entity.ResponseEntity;
import com.melsanix.common.networklibrary.security.JNIKey;
import com.melsanix.common.networklibrary.security.SecureRandomUtil;
import com.melsanix.common.networklibrary.security.SignUtil;
import com.melsanix.common.player.logic.common.LogUtil;
import com.melsanix.common.player.model.ConfigReqModel;
import com.melsanix.common.player.model.ConfigRspModel;
import com.melsanix.common.player.model.RecorderModel;
import com.melsanix.common.player.model.RecorderRspModel;
import com.melsanix.common.player.model.RequestBaseModel;
import com.melsanix.common.player.model.SdkInitModel;
import com.melsanix.common.player.model.VideoInfoReqModel;
import com.melsanix.common.player.model.VideoInfoRspModel;
import com.melsanix.common.player.model.WatermarkRspModel;
import com.melsanix.common.player.utils.utils.DeviceUtil;
import com.melsanix.common.player.utils.utils.MD5;
import com.melsanix.common.player.utils.utils.PublicNetworkUtil;
import com.melsanix.common.player.utils.utils.TvInfoUtil;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Holds the listeners, parsers and Context; the same instance is meant to be used for issuing
 * requests, receiving callbacks and finally release().
 */
@NBSInstrumented
public class NetWorkManager {

	/**
	 * Endpoint paths, each appended to a host head from PublicNetworkUtil when a URL is built.
	 */
	private static final String recorder = "/api/oriInfo";
	private static String config = "/ott/sdk/config/getChannelConfig";
	private static String play = "/api/playService";
	private static String watermark = "/api/sdk/watermark/getWatermarkConfig";
	/**
	 * The Handler is used only in release(), where all its pending callbacks and messages are
	 * removed.
	 */
	private Handler handler;
	private Gson gson;
	private JsonParser gsonParser;
	private static String TAG = "NetWorkManager";
	/**
	 * Each listener may stay null; every call site checks for null first, so an unset listener
	 * just drops that result.
	 */
	private OnNetWorkListener onNetWorkListener;
	private OnGetWatermarkListener onGetWatermarkListener;
	private OnGetRecorderListener onGetRecorderListener;


	private Context context;
	private boolean isRelease = false;


	/**
	 * The Context is kept for the host-head lookups in realGetConfig, getVideoRecorder and
	 * getWatermark; getVideoInfo and getConfig take their own Context arguments.
	 */
	public NetWorkManager(Context context, Handler handler) {
		this.gson = new Gson();
		this.gsonParser = new JsonParser();
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Receives both config and video-info results. The (int, String) error overload carries an
	 * HTTP or business code with its message, and the Throwable overload is used once the
	 * video-info retry has also failed at transport level.
	 */
	public interface OnNetWorkListener {
		public void onGetConfigSuccess(ConfigRspModel rspModel);

		public void onGetConfigError(Throwable e);

		public void onGetServiceSuccess(VideoInfoRspModel videoInfoDataModel);

		public void onGetServiceError(int err_code, String err_msg);

		public void onGetServiceError(Throwable e);
	}

	/**
	 * Receives playback-record results from getVideoRecorder; the success model may be null when
	 * the body parsed to nothing.
	 */
	public interface OnGetRecorderListener {
		public void onGetRecorderSuccess(RecorderRspModel model);

		public void onGetRecorderError(Throwable e);
	}

	/**
	 * Receives watermark results; onGetWatermarkError is passed null when the HTTP code is not
	 * 200.
	 */
	public interface OnGetWatermarkListener {
		public void onGetWatermarkSuccess(WatermarkRspModel model);

		public void onGetWatermarkError(Throwable e);
	}

	// 构建参数
	private static RequestBaseModel<String> getRequestBaseModel(SdkInitModel initModel, long timestamp, String data, String sign, String salt) {
		// Wraps already encrypted or serialized data with its timestamp, signature and app id; the
		// salt goes into the encryptKey field so it travels alongside the data.
		RequestBaseModel<String> requestBaseModel = new RequestBaseModel<>();
		requestBaseModel.setData(data);
		requestBaseModel.setTimestamp(timestamp);
		requestBaseModel.setSign(sign);
		requestBaseModel.setApp_id(initModel.getApp_id());
		requestBaseModel.setEncryptKey(salt);
		return requestBaseModel;
	}

	/**
	 * Builds the video-info request body and tags it with the episode number, so release(tag) can
	 * later cancel it by that episode. getVideoInfo calls this with isEncryptVideo false.
	 */
	private static RequestModel getRequestModel(VideoInfoReqModel videoInfoReqModel, SdkInitModel initModel,
									 long timeStamp, boolean isEncryptVideo) {
		RequestModel requestModel = new RequestModel();

		requestModel.setTag(initModel.getEpisodeNo());
		Gson gson = new Gson();
		String jsonString = null;
		// Encrypted path: the request JSON is encrypted with a fresh 16-character random value,
		// signed together with the timestamp using the channel secret, and the random value is
		// itself turned into a salt with the app key, so the receiver needs the salt to recover
		// the data.
		if(isEncryptVideo) {
			String appKey = JniManager.getInstance().sdk_g_c_s(JNIKey.getKey());
			String appSecret = JniManager.getInstance().sdk_g_c_s(JNIKey.getChanelKey());
			String randomNum = SecureRandomUtil.getRandom(16);
			String data = SignUtil.generateEncryptedData(NBSGsonInstrumentation.toJson(gson, videoInfoReqModel), randomNum);
			String sign = SignUtil.signWithTimeStamp(data, timeStamp, appSecret, false);
			String salt = SignUtil.generateEncryptKey(appKey, randomNum);
			RequestBaseModel<String> baseModel = getRequestBaseModel(initModel, timeStamp, data, sign, salt);
			jsonString = NBSGsonInstrumentation.toJson(gson, baseModel);
		} else {
			// Plain path: the model is sent as-is, and only a signature over it is added.
			RequestBaseModel<VideoInfoReqModel> mModel = new RequestBaseModel<>();
			mModel.setData(videoInfoReqModel);
			mModel.setTimestamp(timeStamp);

			String appSecret = "vZeXuu376lezvODUBQi6ETA7ZkPlBLP8To6xSbEsBCQ3UevvGMV1Auq9SoLrRdD6";
			appSecret = JniManager.getInstance().sdk_g_c_s(appSecret);
			// The signed text uses videoInfoReqModel.toString(), not its JSON. For timeStamp 12345
			// the middle part reads "&timestamp=12345", because digits are unchanged by URL
			// encoding. If an exception is thrown here, the sign stays unset and the body is still
			// built.
			try {
				// dataStr 用于签名计算：data={{data字符串}}&timestamp={{Unix毫秒数}}&app_secret={{密钥}}
				String dataStr= "data=" + URLEncoder.encode(videoInfoReqModel.toString(),"utf-8") + "&timestamp=" + URLEncoder.encode(String.valueOf(timeStamp), "utf-8") + "&app_secret=" + appSecret;

				// 计算数字签名
				String sign = MD5.MD5Encode(dataStr);
				// This signature is upper-cased; getConfig sends its MD5 unchanged.
				mModel.setSign(sign.toUpperCase());

			} catch (Exception e) {
				e.printStackTrace();
			}

			jsonString = NBSGsonInstrumentation.toJson(gson, mModel);
		}
		requestModel.setRequestBodyJson(jsonString);
		return requestModel;
	}


	/**
	 * A config request succeeds only when all of these hold: HTTP code 200, a body accepted by
	 * isJSON2, a "code" (or, failing that, "err_code") equal to 200, and a non-null model parsed
	 * from "data". Every other outcome goes to onGetConfigFail with the same flags, which chooses
	 * the next attempt.
	 */
	private void handConfigResponse(ResponseBaseModel response, final RequestModel requestModel, boolean isBesTvFail, boolean useDns) {
		String responseres = "getConfig isBesTvFail:" + isBesTvFail + ", useDns:" + useDns + ", Response:" + response.toString();
		if (response.getCode() == 200) {
			String responseStr = response.getResponse();
			Gson gson = new Gson();
			ConfigRspModel model = null;
			Integer errCode = null;
			String errMsg = "";
			if (isJSON2(responseStr)) {
				try {
					JsonObject jsonObject = gsonParser.parse(responseStr).getAsJsonObject();
					JsonElement jsonElement = jsonObject.get("data");
					// "code" takes precedence over "err_code"; if neither is present, errCode
					// stays null and the response counts as a business error.
					if (jsonObject.has("code")) {
						errCode = jsonObject.get("code").getAsInt();
					} else if (jsonObject.has("err_code")) {
						errCode = jsonObject.get("err_code").getAsInt();
					}
					// "error" is preferred over "err_msg" for the message; it is only logged,
					// while the listener later gets response.toString().
					if (jsonObject.has("error")) {
						errMsg = jsonObject.get("error").getAsString();
					} else if (jsonObject.has("err_msg")) {
						errMsg = jsonObject.get("err_msg").getAsString();
					}
					Gson gson1 = gson;
					if (!(gson1 instanceof Gson)) {
						model = gson1.fromJson(jsonElement, ConfigRspModel.class);
					} else {
						model = NBSGsonInstrumentation.fromJson(gson1, jsonElement, ConfigRspModel.class);
					}

				} catch (JsonSyntaxException e) {
					e.printStackTrace();

				}
				if (errCode != null && errCode == 200 && model != null) {
					if (onNetWorkListener != null) {
						onNetWorkListener.onGetConfigSuccess(model);
					}
				} else {
					String rsp = "getConfig business error, isBesTvFail:" + isBesTvFail + ", useDns:" + useDns + ", MSG:" + errMsg;
					LogUtil.i(TAG + "-->mdd-http", rsp);
					onGetConfigFail(response.toString(), requestModel, isBesTvFail, useDns);
				}
			} else {
				String rsp = "getConfig json parse error, isBesTvFail:" + isBesTvFail + ", useDns:" + useDns;
				LogUtil.i(TAG + "-->mdd-http", rsp);
				onGetConfigFail(response.toString(), requestModel, isBesTvFail, useDns);
			}
		} else {
			String rsp = "getConfig http error, isBesTvFail:" + isBesTvFail + ", useDns:" + useDns + ", MSG:" + response.toString();
			LogUtil.i(TAG + "-->mdd-http", rsp);
			onGetConfigFail(response.toString(), requestModel, isBesTvFail, useDns);
		}
	}

	/**
	 * Turns a video-info response into a listener call: a null entity or a business code other
	 * than 200 gives onGetServiceError(code, message), while err_code 200 with non-null data gives
	 * onGetServiceSuccess.
	 */
	private void handleVideoInfoResponse(ResponseBaseModel response) {
		if (response.getCode() == 200) {
			String responseStr = response.getResponse();
			if(response != null) {
				LogUtil.i(TAG + "-->mdd-http", "getVideoInfo 1.3.0.5,Response:" + response.toString());
			}
			Gson gson = new Gson();
			if (isJSON2(responseStr)) {
				// The anonymous TypeToken subclass keeps the generic argument, so Gson builds
				// VideoInfoRspModel inside the ResponseEntity wrapper.
				Type type = new TypeToken<ResponseEntity<VideoInfoRspModel>>() {
				}.getType();
				ResponseEntity<VideoInfoRspModel> responseEntity;
				responseEntity = NBSGsonInstrumentation.fromJson(gson, responseStr, type);
				// A null entity is reported with the HTTP code, which is 200 at this point, and
				// the raw body as the message.
				if (responseEntity == null) {
					if (onNetWorkListener != null) {
						onNetWorkListener.onGetServiceError(response.getCode(), responseStr);
					}
				} else if (responseEntity.getErr_code() == 200) {
					VideoInfoRspModel serviceRspModel = responseEntity.getData();
					// With err_code 200 but null data, no listener method is called.
					if (onNetWorkListener != null && serviceRspModel != null) {
						onNetWorkListener.onGetServiceSuccess(serviceRspModel);
					}
				} else {
					if (onNetWorkListener != null) {
						onNetWorkListener.onGetServiceError(responseEntity.getErr_code(), responseEntity.getErr_msg());
					}
				}
			}
		} else {
			if (onNetWorkListener != null) {
				onNetWorkListener.onGetServiceError(response.getCode(), response.getResponse());
			}
		}
	}


	/**
	 * Treats a string as JSON when Gson can deserialize it into ResponseBaseModel without
	 * throwing; any exception gives false. It only checks that parsing works, not which fields are
	 * present.
	 */
	public static boolean isJSON2(String str) {
		boolean result = false;
		try {
			Gson gson = new Gson();
			NBSGsonInstrumentation.fromJson(gson, str, ResponseBaseModel.class);
			result = true;
		} catch (Exception e) {
		}
		return result;
	}
	/**
	 * Walks the config retry chain. Flags (isBesTvFailed, useDns) go (false,false) to (false,true)
	 * to (true,false) to (true,true); a failure in that last state gives onGetConfigError with
	 * msg. So at most four requests are sent per getConfig call.
	 */
	private void onGetConfigFail(String msg, RequestModel requestModel, boolean isBesTvFailed, boolean isUseDns) {
		if (isUseDns) {//如果IP也已经请求过接口部失败了
			if (isBesTvFailed) {//播天下域名失败了
				if (onNetWorkListener != null) {
					onNetWorkListener.onGetConfigError(new Throwable(msg));
				}
			} else {
				realGetConfig(requestModel, true, false);//播天下域名请求失败，使用IP给播天下请求接口
			}
		} else {
			// Failures in the non-DNS states also keep isBesTvFailed: from (true,false) this step
			// goes to (true,true).
			realGetConfig(requestModel, isBesTvFailed, true);//第一次域名请求失败了，使用IP给自己请求接口
		}
	}

	/**
	 * isBesTvFailed chooses the host head through PublicNetworkUtil.getConfigHead, and useDns
	 * chooses between normal and custom DNS resolution in postCustomizeDns. The same signed
	 * RequestModel is reused on every attempt, so its timestamp and sign stay those of the first
	 * call.
	 */
	private void realGetConfig(final RequestModel requestModel, final boolean isBesTvFailed, final boolean useDns) {
		String url = PublicNetworkUtil.getConfigHead(context, isBesTvFailed) + config;
		String request = "getConfig isBesTvFail:" + isBesTvFailed + ", url:" + url + " ,params:" + requestModel.getRequestBodyJson();
		// onSuccess only means a response arrived; handConfigResponse decides whether it counts as
		// success. Transport failures follow the same retry chain as bad responses.
		RequestFactory.getRequestManager().postCustomizeDns(url, requestModel, useDns, new IRequestCallback() {
			@Override
			public void onSuccessInBackground(ResponseBaseModel responseModel) {
			}

			@Override
			public void onSuccess(ResponseBaseModel responseModel) {
				handConfigResponse(responseModel, requestModel, isBesTvFailed, useDns);
			}

			@Override
			public void onFailure(Throwable throwable) {
				String rsp = "getConfig onFailure, isBesTvFail:" + isBesTvFailed + ", useDns:" + useDns + ", msg: " + throwable.getMessage();
				LogUtil.i(TAG + "-->mdd-http", rsp);
				onGetConfigFail(throwable.toString(), requestModel, isBesTvFailed, useDns);
			}

        });
	}

	/**
	 * Builds a signed config request for a channel and starts the retry chain in state
	 * (false,false). The body holds the JSON of ConfigReqModel as a string, with the timestamp,
	 * channelId as app_id, and an MD5 sign.
	 */
	public void getConfig(String channelId, Context context) {
        Gson gson = this.gson;
        ConfigReqModel configReqModel = new ConfigReqModel();
        configReqModel.setChannelId(channelId);
        // An empty cfgKeys list is sent instead of leaving the field null.
        configReqModel.setCfgKeys(new ArrayList<String>());
        RequestBaseModel<String> requestBaseModel = new RequestBaseModel<>();
        long timeStamp = System.currentTimeMillis();
        requestBaseModel.setTimestamp(timeStamp);
        String data = null;
        if (!(gson instanceof Gson)) {
            data = gson.toJson(configReqModel);
        } else {
            data = NBSGsonInstrumentation.toJson(gson, configReqModel);
        }
        requestBaseModel.setData(data.toString());
        requestBaseModel.setApp_id(channelId);

        String appSecret;
        // PublicNetworkUtil.isDebug chooses between the debug and the release channel key, and the
        // key passes through JniManager before it is used.
        if (PublicNetworkUtil.isDebug) {
            appSecret = JniManager.getInstance().sdk_g_c_s(JNIKey.getDebugChanelKey());
        } else {
            appSecret = JniManager.getInstance().sdk_g_c_s(JNIKey.getChanelKey());
        }

        RequestModel requestModel = new RequestModel();
        String tmpData = "";
        // The signed string is data=<URL-encoded JSON>&timestamp=<ms>&app_secret=<secret>, with
        // the secret not URL-encoded. If an exception is thrown here, the sign stays unset and the
        // request is still sent.
        try {
            String dataStr;
            if (!(gson instanceof Gson)) {
                dataStr = gson.toJson(configReqModel);
            } else {
                dataStr = NBSGsonInstrumentation.toJson(gson, configReqModel);
            }

            // dataStr 用于签名计算：data={{data字符串}}&timestamp={{Unix毫秒数}}&app_secret={{密钥}}
            tmpData = "data=" + URLEncoder.encode(dataStr, "utf-8") + "&timestamp=" + URLEncoder.encode(String.valueOf(timeStamp), "utf-8") + "&app_secret=" + appSecret;
            // 计算数字签名
            String sign = MD5.MD5Encode(tmpData);
            requestBaseModel.setSign(sign);

        } catch (Exception e) {
            e.printStackTrace();

        }
        // The whole envelope, with data already a JSON string, is serialized once more for the
        // body, so data appears nested as an escaped string.
        String jsonStr = "";
        if (!(gson instanceof Gson)) {
            jsonStr = gson.toJson(requestBaseModel);
        } else {
            jsonStr = NBSGsonInstrumentation.toJson(gson, requestBaseModel);
        }
        requestModel.setRequestBodyJson(jsonStr);
        realGetConfig(requestModel, false, false);
	}

	/**
	 * Only a getter exists for the watermark listener; the recorder and network listeners have
	 * setters only.
	 */
	public OnGetWatermarkListener getOnGetWatermarkListener() {
		return onGetWatermarkListener;
	}

	/**
	 * Collects device and content fields into a video-info request and posts it; on transport
	 * failure it retries once through custom DNS before reporting a Throwable error.
	 */
	public void getVideoInfo(SdkInitModel sdkInitModel, Context context) {
		long timeStamp = System.currentTimeMillis();
		VideoInfoReqModel videoInfoReqModel = new VideoInfoReqModel();
		// account_id is set only when non-empty, so an empty or null id is left out of the request
		// model.
		if (!TextUtils.isEmpty(sdkInitModel.getAccount_id())) {
			videoInfoReqModel.setAccount_id(sdkInitModel.getAccount_id());
		}
		videoInfoReqModel.setVendor(TvInfoUtil.getBrand());
		videoInfoReqModel.setModel(TvInfoUtil.getModel());
		videoInfoReqModel.setSystem_version(TvInfoUtil.getAndroid_Id(context));
		videoInfoReqModel.setSdk_version("1.3.0.5");
		videoInfoReqModel.setMac_address(DeviceUtil.getAddressMAC(context));
		videoInfoReqModel.setVideo_id(sdkInitModel.getVideo_id());
		videoInfoReqModel.setEpisodeNo(sdkInitModel.getEpisodeNo());
		videoInfoReqModel.setApp_id(sdkInitModel.getApp_id());

		// The unencrypted, MD5-signed body is used, and it is tagged with the episode number for
		// release(tag).
		RequestModel requestModel = getRequestModel(videoInfoReqModel, sdkInitModel, timeStamp, false);
		String url = PublicNetworkUtil.getNetWorkHead(context) + this.play;
		LogUtil.i(TAG + "-->mdd-http", "getVideoInfo url:" + url + ", version:1.3.0.5, request:" + requestModel);

		RequestFactory.getRequestManager().post(url, requestModel, new IRequestCallback() {
			@Override
			public void onSuccessInBackground(ResponseBaseModel responseModel) {

			}

			@Override
			public void onSuccess(ResponseBaseModel responseModel) {
				handleVideoInfoResponse(responseModel);
			}

			@Override
			public void onFailure(Throwable throwable) {

				LogUtil.i(TAG + "-->mdd-http", "onFailure getVideoInfo, 兜底请求开始.  Msg:" + throwable.getMessage());

				// The retry reuses the same URL and request model but sets useDns true; both this
				// retry and the first attempt pass their responses to handleVideoInfoResponse.
				RequestFactory.getRequestManager().postCustomizeDns(url, requestModel, true, new IRequestCallback() {
					@Override
					public void onSuccessInBackground(ResponseBaseModel responseModel) {
					}

					@Override
					public void onSuccess(ResponseBaseModel responseModel) {
						LogUtil.i(TAG + "-->mdd-http", "onSuccess getVideoInfo, 兜底请求结束");
						handleVideoInfoResponse(responseModel);
					}

					@Override
					public void onFailure(Throwable throwable) {
						String message = throwable != null ? throwable.getMessage() : "";
						LogUtil.i(TAG + "-->mdd-http", "onFailure getVideoInfo, 兜底请求结束, msg: " + message);
						// The listener gets the retry's throwable, not the first one; the first is
						// only logged.
						if (onNetWorkListener != null) {
							onNetWorkListener.onGetServiceError(throwable);
						}
					}
				});
			}
		});
	}

	/**
	 * Posts a playback record in an unsigned envelope (data and timestamp only), tagged by the
	 * record's episode number so release(tag) can cancel it.
	 */
	public void getVideoRecorder(RecorderModel recorderModel) {
		long timeStamp = System.currentTimeMillis();
        Gson gson = new Gson();
        RequestBaseModel<RecorderModel> baseModel = new RequestBaseModel<>();
        baseModel.setData(recorderModel);
        baseModel.setTimestamp(timeStamp);

        String jsonString = NBSGsonInstrumentation.toJson(gson, baseModel);
        RequestModel requestModel = new RequestModel();
        requestModel.setRequestBodyJson(jsonString);
		requestModel.setTag(recorderModel.getEpisodeNo());

        LogUtil.i(TAG + "-->mdd-http", "getVideoRecorder 1.3.0.5,request:" + jsonString);

        String recorderHead = PublicNetworkUtil.getRecorderHead(context);
        // The URL is the recorder head from PublicNetworkUtil plus the /api/oriInfo path.
        RequestFactory.getRequestManager().post(recorderHead + recorder, requestModel, new IRequestCallback() {
            @Override
            public void onSuccessInBackground(ResponseBaseModel responseModel) {

            }

            @Override
            public void onSuccess(ResponseBaseModel responseModel) {
                if (responseModel.getCode() == 200) {
                    String responseStr = responseModel.getResponse();
					if(responseModel != null) {
						LogUtil.i(TAG + "-->mdd-http", "getVideoRecorder 1.3.0.5,Response:" + responseModel.toString());
					}

                    Gson gson = new Gson();
                    if (isJSON2(responseStr)) {
                        Type type = new TypeToken<ResponseEntity<RecorderRspModel>>() {
                        }.getType();
                        ResponseEntity<RecorderRspModel> responseEntity = NBSGsonInstrumentation.fromJson(gson, responseStr, type);
                        // A null entity becomes a null model, and it is still reported through
                        // onGetRecorderSuccess rather than as an error.
                        RecorderRspModel recorderRspModel = responseEntity != null ? responseEntity.getData() : null;
                        if (onGetRecorderListener != null) {
                            onGetRecorderListener.onGetRecorderSuccess(recorderRspModel);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (onGetRecorderListener != null) {
                    onGetRecorderListener.onGetRecorderError(throwable);
                }
            }
        });
    }

	/**
	 * Requests watermark settings with a plain unsigned JSON body holding channelId and episodeNo,
	 * and parses the "data" member with the shared gson and gsonParser.
	 */
	public void getWatermark(final String episodeNo, String channelId) {
	    JsonObject object = new JsonObject();
        object.addProperty("channelId", channelId);
        object.addProperty("episodeNo", episodeNo);
        RequestModel requestModel = new RequestModel();
        // This request sets no tag, so only release with an empty tag (cancelAll) can cancel it.
        requestModel.setRequestBodyJson(object.toString());
        String request = "getWatermark version:1.3.0.5,request:" + object.toString();

        String recorderHead = PublicNetworkUtil.getWaterMakerHead(context);
        RequestFactory.getRequestManager().post(recorderHead + watermark, requestModel, new IRequestCallback() {
            @Override
            public void onSuccessInBackground(ResponseBaseModel responseModel) {

            }

            @Override
            public void onSuccess(ResponseBaseModel responseModel) {
				String responseres = "getWatermark ,Response:" + responseModel.toString();

				// With HTTP code 200, any exception while reading "data" or mapping it to
				// WatermarkRspModel is turned into onGetWatermarkError with that exception.
				if (responseModel.getCode() == 200 ) {
					String responseStr = responseModel.getResponse();
					if (isJSON2(responseStr)) {
						try {
							JsonObject jsonObject = gsonParser.parse(responseStr).getAsJsonObject();
							JsonElement jsonElement = jsonObject.get("data");
							WatermarkRspModel model = null;
							if (!(gson instanceof Gson)) {
								model = gson.fromJson(jsonElement, WatermarkRspModel.class);
							} else {
								model = NBSGsonInstrumentation.fromJson(gson, jsonElement, WatermarkRspModel.class);
							}
							if (onGetWatermarkListener != null) {
								onGetWatermarkListener.onGetWatermarkSuccess(model);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (onGetWatermarkListener != null) {
								onGetWatermarkListener.onGetWatermarkError(e);
							}
						}

                    }
                } else {
                    // Non-200 responses give onGetWatermarkError(null), so the listener must
                    // accept a null Throwable.
                    LogUtil.i(TAG + "-->http-post", "getWatermark OkHttp response.code != 200 || response.body() is null");
                    if (onGetWatermarkListener != null) {
                        onGetWatermarkListener.onGetWatermarkError(null);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // The callback's throwable may be null here; the log message then falls back to an
                // empty string, but the listener still gets the null.
                String message = throwable != null ? throwable.getMessage() : "";
                LogUtil.i(TAG + "-->http-post", "getWatermark onFailure, MSG:" + message);
                if (onGetWatermarkListener != null) {
                    onGetWatermarkListener.onGetWatermarkError(throwable);
                }
            }
        });
    }

	/**
	 * A null or empty tag cancels every request in the shared request manager, not only this
	 * instance's requests; otherwise only requests tagged with that episode number are cancelled.
	 */
	public void release(String tag) {
		if (TextUtils.isEmpty(tag)) {
			RequestFactory.getRequestManager().cancelAll();
		} else {
			RequestFactory.getRequestManager().cancel(tag);
		}
		isRelease = true;
		// Passing null to removeCallbacksAndMessages removes every pending callback and message on
		// this Handler.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Setters replace the previous listener; passing null stops the matching results from being
	 * delivered.
	 */
	public void setOnGetRecorderListener(OnGetRecorderListener l) {
		this.onGetRecorderListener = l;
	}

	public void setOnGetWatermarkListener(OnGetWatermarkListener l) {
		this.onGetWatermarkListener = l;
	}

	public void setOnNetWorkListener(OnNetWorkListener onNetWorkListener) {
		this.onNetWorkListener = onNetWorkListener;
	}

}
