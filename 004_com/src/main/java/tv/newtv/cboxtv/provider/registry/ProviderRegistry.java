/*
 * Keeps a lazily created map from key to provider; init registers the providers, and getProvider
 * looks one up by the canonical name of the class passed in, giving null before init or when
 * nothing matches.
 */
package tv.newtv.cboxtv.provider.registry;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.LinkedHashMap;

import tv.newtv.cboxtv.v2.provider.impl.UserCenterProvider;

public final class ProviderRegistry {
    private static LinkedHashMap<String, KeyedProvider> providers;

    @SuppressWarnings("unchecked")
    @Nullable
    public static <T> T getProvider(Class<? extends KeyedProvider> clazz) {
        // A lookup succeeds only when the registered provider's getKey returned exactly this
        // canonical name.
        String key = clazz.getCanonicalName();
        if (providers != null && providers.containsKey(key)) {
            return (T) providers.get(key);
        }
        return null;
    }

    public static void init(Context context) {
        //register all provider
        register(new UserCenterProvider(context));
    }

    private static void register(KeyedProvider provider) {
        if (provider == null)
            return;
        if (providers == null) {
            providers = new LinkedHashMap<>();
        }
        providers.put(provider.getKey(), provider);
    }

}
