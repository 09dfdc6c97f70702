package com.renrofen.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part for the device's touch mode: a TV has no touch screen and starts out of touch
 * mode (its framework's config_defaultInTouchMode is false), where Robolectric's framework starts in
 * it. A view not yet in a window reads that value, so on a TV a focusable view can take the focus in
 * an activity's onCreate (KeepFocusUtil's holder does), before the window gives it to its first
 * focusable view. Every other resource is read as before. Registered for every run in
 * robolectric.properties, the start command's too.
 */
@Implements(Resources.class)
public class ShadowTvResources extends ShadowResources {
    /** com.android.internal.R.bool.config_defaultInTouchMode, found by its name at the first read. */
    private static int defaultInTouchMode;
    @RealObject private Resources res;

    @Implementation
    protected boolean getBoolean(int id) {
        if (defaultInTouchMode == 0) {
            defaultInTouchMode = Resources.getSystem().getIdentifier("config_defaultInTouchMode", "bool", "android");
        }
        if (id == defaultInTouchMode) return false;
        return reflector(ResourcesReflector.class, res).getBoolean(id);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        boolean getBoolean(int id);
    }
}
