package com.renrofen.plugin.details

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.Alternate
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.log.TvLogHelper
import com.renrofen.utils.JsonUtil

import tv.newtv.plugin.mainpage.R

/**
 * 轮播详情: the page of a carousel (alternate, "LB"/"TX-LB") channel. It shows the channel's title and
 * description and the programs of its carousel; the play button hands the channel to the player.
 * JumpScreen copies the jump bundle (content_uuid, content_type, ...) into the intent; preload_id names
 * the preload started for it.
 */
class AlternateActivity : BaseActivity() {

    private var contentUUID: String? = null
    private var contentType: String? = null
    private var destroyed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alternate)
        contentUUID = intent.getStringExtra("content_uuid")
        contentType = intent.getStringExtra("content_type")
        TvLogHelper.debug(TAG, "content_uuid=$contentUUID content_type=$contentType preload_id=${intent.getStringExtra("preload_id")}")
        findViewById<View>(R.id.alternate_play).setOnClickListener { play() }
        findViewById<View>(R.id.alternate_play).requestFocus()
        loadContent()
        loadAlternates()
    }

    private fun loadContent() {
        CmsRequests.getContent(contentUUID, false, object : CmsResultCallback {
            override fun onCmsResult(result: String?, reqId: Long) {
                if (destroyed) return
                @Suppress("UNCHECKED_CAST")
                val model = JsonUtil.fromJsonType<ModelResult<Content>>(result,
                        object : TypeToken<ModelResult<Content>>() {}.type)
                val content = model?.data ?: return
                findViewById<TextView>(R.id.alternate_title)?.text = content.title
                findViewById<TextView>(R.id.alternate_description)?.text = content.description
            }
        })
    }

    private fun loadAlternates() {
        CmsRequests.getAlternate(contentUUID, object : CmsResultCallback {
            override fun onCmsResult(result: String?, reqId: Long) {
                if (destroyed) return
                val model = JsonUtil.fromJsonType<ModelResult<List<Alternate>>>(result,
                        object : TypeToken<ModelResult<List<Alternate>>>() {}.type)
                showAlternates(model?.data)
            }
        })
    }

    private fun showAlternates(list: List<Alternate>?) {
        val container = findViewById<LinearLayout>(R.id.alternate_list) ?: return
        container.removeAllViews()
        if (list.isNullOrEmpty()) {
            findViewById<View>(R.id.alternate_empty)?.visibility = View.VISIBLE
            return
        }
        findViewById<View>(R.id.alternate_empty)?.visibility = View.GONE
        for (item in list) {
            val view = LayoutInflater.from(this).inflate(R.layout.item_alternate_program, container, false)
            view.findViewById<TextView>(R.id.alternate_program_title)?.text = item.title
            container.addView(view)
        }
    }

    /**
     * The carousel plays in the player page, as JumpScreen opens other playable content.
     */
    private fun play() {
        val intent = Intent()
        intent.setClassName(packageName, "com.renrofen.plugin.player.NewTvPlayerV2Activity")
        this.intent.extras?.let { intent.putExtras(it) }
        startActivity(intent)
    }

    override fun onDestroy() {
        destroyed = true
        super.onDestroy()
    }

    companion object {
        private const val TAG = "AlternateActivity"
    }
}
