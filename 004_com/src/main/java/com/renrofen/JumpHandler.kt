/*
 * Routes jump requests to JumpScreen: a URI with user data goes to parseExternalJump, and a bundle
 * goes to jump.
 */
package com.renrofen

import android.content.Context
import android.os.Bundle
import com.renrofen.playback.JumpCallback

class JumpHandler : JumpCallback {
    override fun handleRoute(context: Context?, uri: String?, userdata: String?) : Boolean {
        return JumpScreen.parseExternalJump(context, uri, userdata)
    }

    override fun handleBundle(context: Context?, param: Bundle?) : Boolean  {
        // A null bundle returns false without reaching JumpScreen.
        return  if(param==null)false else  JumpScreen.jump(param)
    }

}
