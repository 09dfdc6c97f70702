package tv.newtv.weexlibrary.hotreload;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Listens on the development server's WebSocket: "WXReload" reloads the current page and
 * "WXReloadBundle" renders the bundle URL given as its first param.
 */
public class HotReloadManager {

    private static final String TAG = "HotReloadManager";

    public interface ActionListener {
        void reload();

        void render(String url);
    }

    private final ActionListener mListener;
    private WebSocket mWebSocket;

    public HotReloadManager(String ws, ActionListener listener) {
        mListener = listener;
        Request request = new Request.Builder().url(ws).build();
        mWebSocket = new OkHttpClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                handleMessage(text);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Log.e(TAG, "hot reload connection failed: " + t.getMessage());
            }
        });
    }

    private void handleMessage(String text) {
        if (mListener == null) return;
        try {
            JSONObject message = new JSONObject(text);
            String method = message.optString("method");
            if ("WXReload".equals(method)) {
                mListener.reload();
            } else if ("WXReloadBundle".equals(method)) {
                JSONArray params = message.optJSONArray("params");
                if (params != null && params.length() > 0) {
                    mListener.render(params.getString(0));
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad hot reload message: " + text);
        }
    }

    public void destroy() {
        if (mWebSocket != null) {
            mWebSocket.close(1000, null);
            mWebSocket = null;
        }
    }
}
