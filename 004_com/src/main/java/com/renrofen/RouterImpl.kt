package com.renrofen

import android.content.Context
import android.os.Bundle
import com.renrofen.pub.Router

/**
 * The host's router (registered by MainPageApplication): page jumps become a JumpScreen bundle,
 * external actions go to JumpScreen.parseExternalJump.
 */
class RouterImpl : Router.IRouter {

    override fun activityJump(context: Context?, actionType: String?, contentType: String?, contentUUID: String?, actionUri: String?): Boolean {
        val bundle = Bundle()
        bundle.putString("action_type", actionType)
        bundle.putString("content_type", contentType)
        bundle.putString("content_uuid", contentUUID)
        bundle.putString("action_uri", actionUri)
        return JumpScreen.jump(bundle)
    }

    override fun detailsJumpActivity(context: Context?, contentUUID: String?, contentType: String?): Boolean {
        return activityJump(context, "OPEN_DETAILS", contentType, contentUUID, "")
    }

    override fun openExternal(context: Context?, action: String?, params: String?): Boolean {
        return JumpScreen.parseExternalJump(context, action, params)
    }
}
