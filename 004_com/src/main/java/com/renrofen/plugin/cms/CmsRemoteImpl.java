package com.renrofen.plugin.cms;

import android.os.RemoteException;
import android.util.Log;

import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.Executor;
import com.renrofen.cms.Request;
import com.renrofen.plugin.cms.bean.SearchCondition;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The "cmsRemote" service that the cms plugin published, now built into the host. The work is done
 * by the app's own CMS requests (CmsRequests, the Retrofit services of Request, BootGuide); each
 * answer reaches the caller's ICmsCallback as the JSON the server gave (the callers parse it into
 * their beans), with the request id that the call returned. Tokens come from a counter; a request
 * stays pending under its token until it is answered, and destroy(token) cancels and forgets the
 * token's pending requests, so their callbacks are not called any more.
 */
public class CmsRemoteImpl extends CmsRemote.Stub {
    private static final String TAG = "CmsRemoteImpl";

    private final AtomicLong lastToken = new AtomicLong();
    private final ConcurrentMap<Long, Set<Executor>> pending = new ConcurrentHashMap<>();

    /** A new token, 1 and up (callers take 0 for "no token"). */
    @Override
    public long getToken() {
        return lastToken.incrementAndGet();
    }

    @Override
    public void destroy(long token) {
        Set<Executor> requests = pending.remove(token);
        if (requests != null) {
            for (Executor executor : requests) {
                executor.cancel();
            }
        }
    }

    /** The TX_CS → TX-PS data of a Tencent cid (TencentCsPs JSON). */
    @Override
    public void getTencentCsPs(long token, String cid, ICmsCallback callback) {
        PendingRequest request = new PendingRequest(token, callback);
        request.started(CmsRequests.getTencentCsPs(cid, request));
    }

    /**
     * The SEARCH host's c/search with the condition's fields; the answer is a ModelResult of
     * SubContent with the total. Returns the request id the callback receives.
     */
    @Override
    public long searchWithCondition(long token, String appKey, String channelId, SearchCondition condition, ICmsCallback callback) {
        PendingRequest request = new PendingRequest(token, callback);
        Executor executor = new Executor(Request.getSearch().search(appKey, channelId,
                condition.getFirstCategoryId(), condition.getCategoryId(), condition.getContentType(),
                condition.getVideoType(), condition.getVideoClass(), condition.getArea(), condition.getYear(),
                condition.getKeyword(), condition.getPage(), condition.getRows(), condition.getKeywordType(),
                condition.getOrderby(), condition.getIsLight()), request);
        request.started(executor.execute(null));
        return executor.getExecutorId();
    }

    /** The boot guide's address under the tag, "" when it has none. */
    @Override
    public String getBootGuildValue(String tag) {
        return CmsRequests.getBootGuildValue(tag);
    }

    /**
     * One request made under a token: it is pending from the moment it is started until its answer
     * (an answer that came at once, before started, leaves nothing pending), and hands the answer on.
     */
    private final class PendingRequest implements CmsResultCallback {
        private final long token;
        private final ICmsCallback callback;
        private Executor executor;
        private boolean answered;

        PendingRequest(long token, ICmsCallback callback) {
            this.token = token;
            this.callback = callback;
        }

        synchronized void started(Executor executor) {
            if (answered) {
                return;
            }
            this.executor = executor;
            Set<Executor> fresh = Collections.newSetFromMap(new ConcurrentHashMap<Executor, Boolean>());
            Set<Executor> requests = pending.putIfAbsent(token, fresh);
            (requests != null ? requests : fresh).add(executor);
        }

        private synchronized void answered() {
            answered = true;
            Set<Executor> requests = pending.get(token);
            if (requests != null && executor != null) {
                requests.remove(executor);
            }
        }

        @Override
        public void onCmsResult(String result, long id) {
            answered();
            if (callback == null) {
                return;
            }
            try {
                callback.onCmsResult(result, id);
            } catch (RemoteException e) {
                Log.e(TAG, "onCmsResult(" + id + ")", e);
            }
        }

        @Override
        public void onCmsError(long id, String code, String desc) {
            answered();
            if (callback == null) {
                return;
            }
            try {
                callback.onCmsError(id, code, desc);
            } catch (RemoteException e) {
                Log.e(TAG, "onCmsError(" + id + ")", e);
            }
        }
    }
}
