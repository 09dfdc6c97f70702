/*
 * Refreshes scenes through SceneCenter and finishes at once, without setting a next task.
 */
package com.renrofen.cms.tasks.impl

import android.content.Context
import com.renrofen.cms.tasks.AbsBootTask
import com.renrofen.cms.tasks.IBootDelegate
import com.renrofen.scene.SceneCenter

class SceneTerminalTask(context: Context, delegate: IBootDelegate) : AbsBootTask(context, delegate) {
    override fun run() {
        SceneCenter.refreshScenes()
        setTaskFinish()
    }
}
