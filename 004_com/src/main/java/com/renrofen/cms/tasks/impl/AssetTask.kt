/*
 * Loads the bundled bootguide.xml from assets and hands its text to the delegate as "from_local",
 * then replays any terminal config saved under "terminal_config" as "from_sp". Whatever happens,
 * the finally block queues ServerBootTask next and marks this task finished.
 */
package com.renrofen.cms.tasks.impl

import android.content.Context
import com.renrofen.cms.TerminalConfig
import com.renrofen.cms.tasks.AbsBootTask
import com.renrofen.cms.tasks.IBootDelegate
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.n1.storage.StorageManager
import com.renrofen.utils.JsonUtil
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * 读取本地配置，assets 文件夹下 bootguide.xml, 进行解析
 */
class AssetTask(context: Context, delegate: IBootDelegate) : AbsBootTask(context, delegate) {

    override fun run() {
        try {
            try {
                dataLocal.clear()
                //加载asset 目录配置
                val fileName = "bootguide.xml"
                val am = context.assets
                val open = am.open(fileName)

                val sb = StringBuilder()
                BufferedReader(InputStreamReader(open)).use { br ->
                    while (true) {
                        // readLine strips line endings, so the lines are joined with no separators
                        // before parsing.
                        val line = br.readLine() ?: break
                        sb.append(line)
                    }
                }

                val xml = sb.toString()
                delegate.parse(xml, "from_local")

                val tConfig = StorageManager.getConfig().getString("terminal_config", "")
                // The stored value defaults to an empty string, so terminal parsing runs only when
                // a config was saved earlier.
                if (tConfig.isNotEmpty()) {
                    val type = object : TypeToken<TerminalConfig>() {}.type
                    val terminalConfig = JsonUtil.fromJsonType<TerminalConfig>(tConfig, type)
                    delegate.parseTerminal(terminalConfig, "from_sp")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } finally {
            // Runs even when reading or parsing throws, so the chain still moves on to the server
            // request.
            this.setNextTask(ServerBootTask(context, delegate))
            setTaskFinish()
        }
    }

}
