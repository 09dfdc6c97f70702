/*
 * Tracks the user's login state and history records and pushes both to registered callbacks. Login
 * is read as a non-empty stored token. A static storage-key listener looks up the registered
 * provider instance. On a token or login key change it rebroadcasts state 1 or 0 and refetches
 * history; a history key change only refetches. Each new callback gets the current state at once
 * and triggers a history fetch, and every fetch result goes to all registered callbacks.
 */
package tv.newtv.cboxtv.v2.provider.impl;

import android.content.Context;
import android.text.TextUtils;

import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.KeyChangeListener;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.usercenter.UserCenterService;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import tv.newtv.cboxtv.provider.registry.KeyedProvider;
import tv.newtv.cboxtv.provider.registry.ProviderRegistry;

public class UserCenterProvider implements KeyedProvider {

    public interface UserCenterCallback {
        void onDataChange(@androidx.annotation.Nullable List<UserCenterPageBean.Bean> list);

        void onStateChange(int state);
    }

    /**
     * Created lazily on the first addCallback. The dispatch methods treat null or empty as having
     * no listeners.
     */
    private List<UserCenterCallback> callbackList;

    public UserCenterProvider(Context context) {

        // The listener is static, so it acts on whatever instance ProviderRegistry returns, not
        // necessarily on this one.
        StorageManager.getEditor().addListener(sharedPreferenceChangeListener);
    }

    private void dispatchOnStateChange(int state) {
        if (callbackList != null && callbackList.size() > 0) {
            for (UserCenterCallback callback : callbackList) {
                callback.onStateChange(state);
            }
        }
    }

    private void dispatchResult(List<UserCenterPageBean.Bean> list) {
        if (callbackList != null && callbackList.size() > 0) {
            for (UserCenterCallback callback : callbackList) {
                callback.onDataChange(list);
            }
        }
    }

    public void addCallback(UserCenterCallback callback) {
        if (callbackList == null) {
            callbackList = new ArrayList<>();
        }
        callbackList.add(callback);
        // State 1 means a non-empty token; 0 means no token.
        if (isLogin()) {
            callback.onStateChange(1);
        } else {
            callback.onStateChange(0);
        }
        // The fetch result goes to every registered callback, so callbacks added earlier receive
        // the records again.
        syncRecords();
    }

    public void clearCallback(UserCenterCallback callback) {
        if (callbackList != null) {
            callbackList.remove(callback);
        }
    }

    @Override
    public String getKey() {
        return UserCenterProvider.class.getCanonicalName();
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(StorageManager.getEditor().getToken());
    }

    private void updateLoginState() {
        if (!TextUtils.isEmpty(StorageManager.getEditor().getToken())) {
            dispatchOnStateChange(1);
        } else {
            dispatchOnStateChange(0);
        }
        syncRecords();
    }

    /**
     * The result, possibly null, is passed straight to the callbacks and nothing is kept here.
     */
    public void syncRecords() {
        UserCenterService.INSTANCE.getJMJHistory(new UserCenterService.ListCallBack() {
            @Override
            public void onResult(@Nullable List<? extends UserCenterPageBean.Bean> list) {
                // An unchecked cast narrows the wildcard list type to the type dispatchResult
                // accepts.
                dispatchResult((List<UserCenterPageBean.Bean>) list);
            }
        });
    }


    private static KeyChangeListener sharedPreferenceChangeListener = new KeyChangeListener() {
        @Override
        public void onKeyChanged(@Nullable String key) {
            TvLogHelper.debug("UserCenterProvider", "onPreferences change , key -> " + key);
            // If no provider is registered, the change is ignored. The token and login keys both
            // re-dispatch state and refetch; uc_type_history only refetches; other keys do
            // nothing.
            UserCenterProvider userCenterProvider = (UserCenterProvider) ProviderRegistry.getProvider(UserCenterProvider.class);
            if (userCenterProvider != null) {
                if ("token".equals(key)) {
                    userCenterProvider.updateLoginState();
                } else if ("uc_type_history".equals(key)) {
                    userCenterProvider.syncRecords();
                } else if ("login".equals(key)) {
                    userCenterProvider.updateLoginState();
                }
            }
        }
    };

}
