/*
 * Contract for a details view: hide its logo view and fill its text from a Program that may be
 * null.
 */
package com.renrofen.plugin.details.views

import com.renrofen.cms.bean.Program

interface DetailsView {
    fun dismissLogoView()
    fun setTextView(programsBean: Program?)
}
