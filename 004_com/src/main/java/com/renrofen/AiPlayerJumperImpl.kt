/*
 * Builds an intent for AiPlayerActivity carrying an AiProgram whose channel and category ids come
 * from the bundle, defaulting to 0 when the bundle is null or the key is absent.
 */
package com.renrofen

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.renrofen.plugin.aitv.AiPlayerActivity
import com.renrofen.plugin.aitv.bean.AiProgram

class AiPlayerJumperImpl : IAiPlayerJumper {
    override fun createAiPlayerIntent(program: Bundle?, context: Context?): Intent {
        val intent = Intent(context, AiPlayerActivity::class.java)
        val aiProgram = AiProgram()
        aiProgram.channelId = program?.getInt("channelId") ?: 0
        aiProgram.categoryId = program?.getInt("categoryId") ?: 0
        intent.putExtra("aiProgram", aiProgram)
        return intent
    }
}
