/*
 * Forwards each AI player intent request to whatever IAiPlayerJumper was last registered in the
 * companion; with none registered, the result is null.
 */
package com.renrofen

import android.content.Context
import android.content.Intent
import android.os.Bundle

class AIPlayerJumper : IAiPlayerJumper {

    override fun createAiPlayerIntent(program: Bundle?, context: Context?): Intent? {
        return instance?.createAiPlayerIntent(program, context)
    }

    companion object {
        var instance: IAiPlayerJumper? = null

        /**
         * Replaces any earlier registration; passing null clears it.
         */
        fun registerInstance(target: IAiPlayerJumper?) {
            this.instance = target
        }
    }
}
