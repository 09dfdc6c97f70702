/*
 * Holds the nullable phone, qq and img values of an about-us configuration.
 */
package com.renrofen.plugin.details.views

import androidx.annotation.Keep

@Keep
data class AboutUsConfig(val phone: String?, val qq: String?, val img: String?)
