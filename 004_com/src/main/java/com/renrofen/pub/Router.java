package com.renrofen.pub;

import android.content.Context;

/**
 * Page routing for code that cannot reach the host's jump code directly (player, details): the
 * calls go to the router the app registers at start (MainPageApplication registers RouterImpl).
 *
 * NOTE: rebuilt, the original class is not in the source tree. The arguments follow the callers:
 * activityJump(context, actionType, contentType, contentUUID, actionUri) as
 * ProgramCollectionDetailsPresenter calls it with "OPEN_DETAILS"; openExternal(context, action,
 * params) as an external action string. With nothing registered nothing is opened and false is
 * returned.
 */
public final class Router {

    public interface IRouter {
        boolean activityJump(Context context, String actionType, String contentType, String contentUUID, String actionUri);

        boolean detailsJumpActivity(Context context, String contentUUID, String contentType);

        boolean openExternal(Context context, String action, String params);
    }

    private static IRouter instance;

    private Router() {
    }

    public static void registerInstance(IRouter router) {
        instance = router;
    }

    public static boolean activityJump(Context context, String actionType, String contentType, String contentUUID, String actionUri) {
        IRouter router = instance;
        return router != null && router.activityJump(context, actionType, contentType, contentUUID, actionUri);
    }

    public static boolean detailsJumpActivity(Context context, String contentUUID, String contentType) {
        IRouter router = instance;
        return router != null && router.detailsJumpActivity(context, contentUUID, contentType);
    }

    public static boolean openExternal(Context context, String action, String params) {
        IRouter router = instance;
        return router != null && router.openExternal(context, action, params);
    }
}
