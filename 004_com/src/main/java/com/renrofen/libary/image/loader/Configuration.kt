/*
 * Holds the Application that XImageLoader.init passes to the loader it creates.
 */
package com.renrofen.libary.image.loader

import android.app.Application

class Configuration {
    var application: Application? = null
}
