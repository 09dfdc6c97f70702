/*
 * Declares the contract for building an intent from a bundle and context.
 */
package com.renrofen

import android.content.Context
import android.content.Intent
import android.os.Bundle

interface IAiPlayerJumper {
    fun createAiPlayerIntent(program:Bundle?, context: Context?): Intent?
}
