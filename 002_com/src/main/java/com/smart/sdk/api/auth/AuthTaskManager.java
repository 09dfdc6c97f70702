/*
 * Keeps a list of pending QR-code authorizations and polls the server for each one every 5 seconds
 * on a single-thread scheduled executor. register adds an entry and starts the executor only when
 * none is running. Each PollTask tick either fails an expired entry locally or sends the device id
 * and QR code to the result endpoint, and the response callback decides whether that entry is
 * finished. The callback paths go through markDone, so a late response for an entry already marked
 * done is dropped. stopIfIdle shuts polling down and empties the list once every entry is done,
 * and the next register starts a fresh executor.
 */
package com.smart.sdk.api.auth;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.smart.sdk.api.http.ApiClient;
import com.smart.sdk.api.model.AuthResultRecv;
import com.smart.sdk.callback.ResponseCallback;
import com.smart.sdk.session.SessionManager;

import java.util.Iterator;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public final class AuthTaskManager {
    /**
     * Shared instance, created on the first getInstance call.
     */
    public static AuthTaskManager instance;
    public PollTask pollTask;
    /**
     * Copy-on-write, so PollTask can iterate while register adds entries. It is created lazily in
     * register, so stopIfIdle needs register to have run first.
     */
    public CopyOnWriteArrayList<PendingAuth> pendingList = null;
    /**
     * Set on shutdown so a tick that starts afterwards polls nothing; register clears it when it
     * starts a new executor.
     */
    boolean stopped = false;
    /**
     * Null means polling is not running; register uses this to decide whether to start it.
     */
    ScheduledExecutorService executor = null;

    public static AuthTaskManager getInstance() {
        if (instance == null) {
            instance = new AuthTaskManager();
        }
        return instance;
    }

    /**
     * When an executor is already running, the new entry needs no scheduling: the running task
     * reads the live list and picks it up on its next tick.
     */
    public final synchronized void register(PendingAuth pendingAuth) {
        if (this.pendingList == null) {
            this.pendingList = new CopyOnWriteArrayList<>();
        }
        this.pendingList.add(pendingAuth);
        if (this.executor == null) {
            this.stopped = false;
            // The byte argument only selects the package-visible constructor.
            this.pollTask = new PollTask((byte) 0);
            this.executor = Executors.newScheduledThreadPool(1);
            // Polls every pending entry every 5 seconds
            this.executor.scheduleAtFixedRate(this.pollTask, 0, 5, TimeUnit.SECONDS);
        }
    }

    /** Marks the entry done and returns false if it already was, so each entry reports only once. */
    private synchronized boolean markDone(PendingAuth pendingAuth) {
        // Runs under the manager's lock, so two callbacks racing on one entry are serialized: the
        // first sees false and sets it, and the second returns false.
        if (pendingAuth.done) {
            return false;
        }
        pendingAuth.done = true;
        return true;
    }

    /** Stops polling and clears the list once no entry is pending any more. */
    public final synchronized void stopIfIdle() {
        boolean hasPending;
        Iterator<PendingAuth> it = this.pendingList.iterator();
        // hasPending becomes true at the first entry not yet done. For example, [done, not done]
        // stops nothing, while an empty or all-done list stops polling.
        while (true) {
            if (it.hasNext()) {
                if (!it.next().done) {
                    hasPending = true;
                    break;
                }
            } else {
                hasPending = false;
                break;
            }
        }
        if (!hasPending) {
            // Set before the shutdown so a tick that begins after this returns without polling.
            this.stopped = true;
            if (this.executor != null) {
                // shutdown lets a running tick finish but schedules no more. Nulling the field
                // lets register start a new executor.
                this.executor.shutdown();
                this.executor = null;
            }
            if (this.pollTask != null) {
                this.pollTask.cancel();
                this.pollTask = null;
            }
            // Drops the finished entries, so the next register starts with only its own entry.
            this.pendingList.clear();
        }
    }

    /**
     * Periodic task given to the executor as a Runnable. Each run walks the pending list once and
     * makes at most one request per unfinished entry.
     */
    public final class PollTask extends TimerTask {
        private PollTask() {
        }

        PollTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            if (!AuthTaskManager.this.stopped) {
                // The copy-on-write iterator walks a snapshot, so entries added during the loop
                // wait for the next tick, and a clear() from stopIfIdle does not disturb the loop.
                for (PendingAuth pendingAuth : AuthTaskManager.this.pendingList) {
                    new StringBuilder("for: ").append(pendingAuth.toString());
                    if (!pendingAuth.done) {
                        // request.expiresIn is compared as an absolute time in milliseconds. For
                        // example, a value of now + 120000 allows about 24 polls before the entry
                        // fails here without a network call.
                        if (System.currentTimeMillis() >= pendingAuth.request.expiresIn) {
                            AuthResultRecv authResultRecv = new AuthResultRecv();
                            // 30004 is also one of the server codes handled below, so the listener
                            // sees the same code whether expiry is found locally or by the server.
                            authResultRecv.code = "30004";
                            authResultRecv.errorMsg = "未找到二维码对应信息";
                            pendingAuth.done = true;
                            // Status 0 is passed for success and for terminal error codes alike,
                            // so the listener must check result.code. Only transport failure uses
                            // -1.
                            pendingAuth.listener.onResult(0, authResultRecv);
                            AuthTaskManager.this.stopIfIdle();
                        } else {
                            JSONObject body = new JSONObject();
                            // If put fails, the exception is only printed, and the request is
                            // still sent with whatever fields were added.
                            try {
                                body.put("device_id", SessionManager.getInstance().deviceId);
                                body.put("user_qrcode", pendingAuth.request.userQrcode);
                            } catch (JSONException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                            SessionManager.getInstance();
                            // The call is asynchronous, so a slow reply can overlap the next
                            // tick's request for the same entry. markDone keeps only the first
                            // terminal reply.
                            ApiClient.request("https://smart-api.example/endpoint", "jingdong.smart.api.auth.getresult", NBSJSONObjectInstrumentation.toString((JSONObject) body), new ResponseCallback() {
                                @Override
                                public final void onSuccess(String str) {
                                    AuthResultRecv result = ModelTransformUtil.parseAuthResult(str);
                                    // Only "200" or "0" count as success. A null code skips this
                                    // branch and then stops at the parse below.
                                    if (result.code != null && (result.code.equals("200") || result.code.equals("0"))) {
                                        if (!AuthTaskManager.this.markDone(pendingAuth)) {
                                            return;
                                        }
                                        pendingAuth.listener.onResult(0, result);
                                        AuthTaskManager.this.stopIfIdle();
                                        return;
                                    }
                                    // A missing or non-numeric code leaves the entry pending, as
                                    // the default case below does.
                                    int code;
                                    try {
                                        code = Integer.parseInt(result.code);
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    // These codes end polling for this entry
                                    switch (code) {
                                        // Each listed code finishes the entry. Any other number,
                                        // for example 30008, falls to default, and the entry is
                                        // polled again on the next tick until it expires.
                                        case 30003:
                                        case 30004:
                                        case 30005:
                                        case 30006:
                                        case 30007:
                                        case 30010:
                                        case 30011:
                                        case 30013:
                                        case 30014:
                                        case 30015:
                                        case 30016:
                                        case 30017:
                                            if (!AuthTaskManager.this.markDone(pendingAuth)) {
                                                return;
                                            }
                                            pendingAuth.listener.onResult(0, result);
                                            AuthTaskManager.this.stopIfIdle();
                                            return;
                                        default:
                                            return;
                                    }
                                }

                                @Override
                                public final void onFailure(String str) {
                                    // Any transport failure ends the entry at once with status -1
                                    // and a null result; it is not retried.
                                    if (!AuthTaskManager.this.markDone(pendingAuth)) {
                                        return;
                                    }
                                    pendingAuth.listener.onResult(-1, null);
                                    AuthTaskManager.this.stopIfIdle();
                                }
                            });
                        }
                    }
                }
            }
        }
    }
}
