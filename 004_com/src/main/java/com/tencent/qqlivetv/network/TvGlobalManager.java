/*
 * Adapts the app's INetwrok interface onto GlobalManager and its Volley-based stack. The
 * constructor sets Volley's static host, port and hostname verifier. It then calls init, which
 * routes Volley logging to TvNetLog, wraps the optional DNS tool, and creates or reuses the
 * GlobalManager singleton. TV request types are wrapped in proxy objects and are sent either
 * through AppEngine with a callback adapter or straight onto the RequestQueue. Every method other
 * than init dereferences mGlobalMgr, so init must have run first.
 */
package com.tencent.qqlivetv.network;

import android.content.Context;
import android.os.Looper;

import com.lanvenex.tencent.volley.LogListener;
import com.lanvenex.tencent.volley.Request;
import com.lanvenex.tencent.volley.RequestQueue;
import com.lanvenex.tencent.volley.VolleyError;
import com.lanvenex.tencent.volley.VolleyLog;
import com.lanvenex.tencent.volley.toolbox.Volley;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.BaseRequestHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.HttpDNSInterceptor;
import com.tencent.qqlivetv.IpRetryInterruptV;
import com.tencent.qqlivetv.network.proxy.TvBaseRequestProxy;
import com.tencent.qqlivetv.network.proxy.TvCommRequestProxy;
import com.tencent.qqlivetv.network.proxy.TvImageRequestProxy;
import com.tencent.qqlivetv.network.proxy.TvJceRequestProxy;
import com.tencent.qqlivetv.network.proxy.TvJsonArrayRequestProxy;
import com.tencent.qqlivetv.network.proxy.TvJsonObjectRequestProxy;
import com.tencent.qqlivetv.tvnetwork.IpRetryInterrupt;
import com.tencent.qqlivetv.tvnetwork.TvDefaultIpListener;
import com.tencent.qqlivetv.tvnetwork.TvHttpDNSInterceptor;
import com.tencent.qqlivetv.tvnetwork.TvNetLog;
import com.tencent.qqlivetv.tvnetwork.inetwork.INetwrok;
import com.tencent.qqlivetv.tvnetwork.inetwork.IRequestBase;
import com.tencent.qqlivetv.tvnetwork.inetwork.IResponse;
import com.tencent.qqlivetv.tvnetwork.request.IRequest;
import com.tencent.qqlivetv.tvnetwork.request.TvCommRequest;
import com.tencent.qqlivetv.tvnetwork.request.TvImageRequest;
import com.tencent.qqlivetv.tvnetwork.request.TvJceRequest;
import com.tencent.qqlivetv.tvnetwork.request.TvJsonArrayRequest;
import com.tencent.qqlivetv.tvnetwork.request.TvJsonObjectRequest;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import javax.net.ssl.HostnameVerifier;

public class TvGlobalManager implements INetwrok {

    /**
     * Assigned only in init, from the GlobalManager singleton.
     */
    private GlobalManager mGlobalMgr;


    public TvGlobalManager(Context context, TvHttpDNSInterceptor dnsTool, String requestScheme,
                           boolean isHttpsStrickMode, String host, int port, HostnameVerifier verifier) {
        // These static Volley settings are applied before init, which builds the request queue
        // through GlobalManager.
        Volley.setHost(host);
        Volley.setPort(port);
        Volley.setHostnameVerifier(verifier);
        init(context, dnsTool, requestScheme, isHttpsStrickMode);

    }

    @Override
    public void cancelAll(Object tag) {
        this.mGlobalMgr.getRequestQueue().cancelAll(tag);
    }

    @Override
    public void clearCache() {
        this.mGlobalMgr.getRequestQueue().getCache().clear();
    }

    @Override
    public void clearImageCache() {
        this.mGlobalMgr.clearImageCache();
    }

    @Override
    public <T> void get(final IRequest<T> request, final IResponse<T> response) {

        // Translates AppEngine callbacks into the TV-side callbacks. The request's onPreResponse
        // runs before the response listener is told.
        AppResponseHandler appResponseHandler = new AppResponseHandler<T>() {
            @Override
            public void onFailure(RespErrorData errData) {
                // Failures always call onPreResponse, unlike onSuccess, which skips it in one
                // case.
                request.onPreResponse();

                // Copies each field into the tvnetwork RespErrorData type, so callers of this
                // interface receive the tvnetwork error type and never the core one.
                com.tencent.qqlivetv.tvnetwork.error.RespErrorData tvError = new com.tencent
                        .qqlivetv.tvnetwork.error.RespErrorData(errData.errCode, errData.bizCode,
                        errData.reqUrl, errData.errMsg);
                response.onFailure(tvError);
            }

            @Override
            public void onSuccess(T t, boolean fromCache) {
                // 请求模式为1且结果来自缓存时不回调onPreResponse
                if (!(request.getRequestMode() == 1 && fromCache)) {
                    request.onPreResponse();
                }

                response.onSuccess(t, fromCache);
            }
        };

        BaseRequestHandler requestHander = null;
        // TvJceRequest is tested before TvCommRequest, so the first matching type wins. The final
        // instanceof IRequest branch is taken for any non-null request. Only a null request leaves
        // requestHander null, and that null is still passed to AppEngine.
        if (request instanceof TvJceRequest) {
            TvJceRequest<T, Object> tvRequset = (TvJceRequest<T, Object>) request;
            requestHander = new TvJceRequestProxy(tvRequset).create();
        }
        else if (request instanceof TvCommRequest) {
            TvCommRequest<T> commRequest = (TvCommRequest<T>) request;
            requestHander = new TvCommRequestProxy<T>(commRequest).create();
        } else if (request instanceof IRequest) {
            requestHander = new TvBaseRequestProxy(request).create();
        }

        this.mGlobalMgr.getAppEngine().get(requestHander, appResponseHandler);
    }

    @Override
    public <T> void getOnMainThread(final IRequest<T> request, final IResponse<T> response) {
        // Compares the current thread's looper with the main looper. A call from any other thread
        // throws instead of being queued or moved to the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("feedLoader must be invoked from the main thread.");
        } else {
            get(request, response);
        }
    }

    @Override
    public long getotalCacheSize() {
        // Reports the total size of the request queue's response cache, not the bitmap image
        // cache.
        return this.mGlobalMgr.getRequestQueue().getCache().getTotalSize();
    }

    /**
     * 初始化日志、DNS拦截器以及全局网络管理器
     */
    public void init(Context context, TvHttpDNSInterceptor dnsTool,
                     String requestScheme, boolean isHttpsStrickMode) {

        // Installs a LogListener that forwards each level to TvNetLog at TvNetLog.DEBUG. Of the
        // overloads that take a Throwable, only e(tag, msg, tr) forwards it. The others drop it,
        // and w(tag, thr) logs only its message.
        VolleyLog.initVolleyLog(new LogListener() {

            @Override
            public int v(String tag, String msg, Throwable tr) {
                return TvNetLog.v(tag, msg);
            }

            @Override
            public int d(String tag, String msg, Throwable tr) {
                return TvNetLog.d(tag, msg);
            }

            @Override
            public int i(String tag, String msg, Throwable tr) {
                return TvNetLog.i(tag, msg);
            }

            @Override
            public int w(String tag, String msg, Throwable tr) {
                return TvNetLog.w(tag, msg);
            }

            @Override
            public int w(String tag, Throwable thr) {
                // A null Throwable is logged as an empty string instead of causing a
                // NullPointerException.
                return TvNetLog.w(tag, thr == null ? "" : thr.getMessage());
            }

            @Override
            public int e(String tag, String msg, Throwable tr) {
                return TvNetLog.e(tag, msg, tr);
            }

            /**
             * 实现V通道的日志接口
             */
            @Override
            public int v(String tag, String msg) {
                return TvNetLog.v(tag, msg);
            }

            @Override
            public int d(String tag, String msg) {
                return TvNetLog.d(tag, msg);
            }

            @Override
            public int i(String tag, String msg) {
                return TvNetLog.i(tag, msg);
            }

            @Override
            public int w(String tag, String msg) {
                return TvNetLog.w(tag, msg);
            }

            @Override
            public int e(String tag, String msg) {
                return TvNetLog.e(tag, msg);
            }
        }, TvNetLog.DEBUG);


        // Without a dnsTool the interceptor stays null and is passed to GlobalManager as null.
        HttpDNSInterceptor httpDnsInterceptor = null;
        if (dnsTool != null) {
            httpDnsInterceptor = new HttpDNSInterceptor() {
                @Override
                public List<InetAddress> lookup(String hostname) {
                    List<InetAddress> address = null;
                    try {
                        // An UnknownHostException from the tool is logged and becomes a null
                        // result, so that exception never leaves this interceptor.
                        address = dnsTool.lookup(hostname);
                    } catch (UnknownHostException e) {
                        VolleyLog.e("UnknownHostException", e.toString());
                    }
                    return address;
                }
            };
        }
        // The strict-mode flag is both set statically on Volley and passed into GlobalManager.init
        // below.
        Volley.setHttpsStrickMode(isHttpsStrickMode);
        // A thread count of 4 together with useDefaultExcutor false selects the Volley overload
        // that takes a thread count. If GlobalManager was already initialised, this call is
        // ignored. getInstance then returns the existing manager with its original DNS
        // interceptor, scheme and strict-mode settings.
        GlobalManager.init(context.getApplicationContext(), 4, false, httpDnsInterceptor,
                isHttpsStrickMode, requestScheme);
        this.mGlobalMgr = GlobalManager.getInstance();

    }

    @Override
    public <T> void sendCacheRequest(IRequest<T> request) {
        // Picks the same proxy types as get(IRequest, IResponse), but the last branch is an
        // unconditional else, and no response callback is attached before
        // AppEngine.sendCacheRequest.
        BaseRequestHandler requestHander = null;
        if (request instanceof TvJceRequest) {
            TvJceRequest<T, Object> tvRequset = (TvJceRequest<T, Object>) request;
            requestHander = new TvJceRequestProxy(tvRequset).create();
        }
        else if (request instanceof TvCommRequest) {
            TvCommRequest<T> commRequest = (TvCommRequest<T>) request;
            requestHander = new TvCommRequestProxy<T>(commRequest).create();
        } else {
            requestHander = new TvBaseRequestProxy(request).create();
        }
        this.mGlobalMgr.getAppEngine().sendCacheRequest(requestHander);
    }

    @Override
    public void setCacheSize(int maxCachePercent) {
        // The value is multiplied by 1024 inside GlobalManager, so 5 sets the bitmap cache to
        // 5120.
        this.mGlobalMgr.setCacheSize(maxCachePercent);
    }

    @Override
    public void setDefaultIpListener(final TvDefaultIpListener listener) {
        // Wraps the TV listener in Volley's RequestDefaultIPListener and passes each of its three
        // calls straight through, with arguments and return values unchanged.
        RequestQueue.RequestDefaultIPListener l = new RequestQueue.RequestDefaultIPListener() {

            @Override
            public void setDefaultIPStatus(String type, boolean isSuccess) {
                listener.setDefaultIPStatus(type, isSuccess);
            }

            @Override
            public String getDefaultIP(String type) {
                return listener.getDefaultIP(type);
            }

            @Override
            public String getUnusedIp(String oldIp, String type) {
                return listener.getUnusedIp(oldIp, type);
            }
        };
        // Installs the listener on the shared queue, so it applies to all requests that go through
        // GlobalManager.
        this.mGlobalMgr.getRequestQueue().setDefaultIPListener(l);
    }

    @Override
    public void setIpRetryInterrupt(final IpRetryInterrupt ipRetryInterrupt) {
        // A null argument returns without any change, so an earlier listener stays installed; this
        // method cannot clear it.
        if (ipRetryInterrupt == null) {
            return;
        }
        // Wraps the TV interrupt in IpRetryInterruptV, the type GlobalManager stores and returns
        // from getIpRetryInterrupt.
        mGlobalMgr.setRetryInterruptListener(new IpRetryInterruptV() {

            @Override
            public boolean onInterrupt(VolleyError err, String url) {
                return ipRetryInterrupt.onInterrupt(err, url);
            }
        });
    }

    @Override
    public void setThreadPriority(int priority) {
        // Delegates to AppEngine, which getAppEngine returns or throws for if it was never
        // created.
        this.mGlobalMgr.getAppEngine().setThreadPriority(priority);
    }

    @Override
    public <T> void get(IRequestBase<T> t) {
        // The JSON object, JSON array and image types are tested before TvCommRequest and
        // IRequest, and the first matching type picks the proxy. Any other IRequestBase leaves
        // request null and throws below.
        Request<T> request = null;
        if (t instanceof TvJsonObjectRequest) {
            TvJsonObjectRequest obj = (TvJsonObjectRequest) t;
            request = (Request<T>) new TvJsonObjectRequestProxy(obj).create();
        }
        else if (t instanceof TvJsonArrayRequest) {
            TvJsonArrayRequest arrayRequest = (TvJsonArrayRequest) t;
            request = (Request<T>) new TvJsonArrayRequestProxy(arrayRequest).create();
        }
        else if (t instanceof TvImageRequest) {
            TvImageRequest tvImageRequest = (TvImageRequest) t;
            request = (Request<T>) new TvImageRequestProxy(tvImageRequest).create();
        }
        else if (t instanceof TvCommRequest) {
            TvCommRequest commRequest = (TvCommRequest) t;
            request = new TvCommRequestProxy(commRequest).create();
        } else if (t instanceof IRequest) {
            IRequest iRequest = (IRequest) t;
            request = (Request<T>) new TvBaseRequestProxy(iRequest).create();
        }
        if (request == null) {
            throw new IllegalStateException("jsonRequest not Valid.");
        } else {
            // Adds the built request straight to the RequestQueue, bypassing AppEngine and the
            // callback adapter used by get(IRequest, IResponse).
            this.mGlobalMgr.getRequestQueue().add(request);
        }
    }
}
