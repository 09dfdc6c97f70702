package com.renrofen.aitv2.otherpage.location

import android.os.Bundle
import com.renrofen.aitv2.globel.AiTvBaseActivity
import com.renrofen.aitv2.otherpage.location.view.AiLocationView

/**
 * The location page that the panel's player and the player's right menu open: the province grid of
 * AiLocationView, whose choice is stored and handed to GlobalConfig's province for the local
 * channel.
 */
class AiLocationSelectActivity : AiTvBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AiLocationView(this))
    }
}
