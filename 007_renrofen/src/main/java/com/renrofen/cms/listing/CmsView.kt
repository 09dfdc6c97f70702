/*
 * Declares the listing module's CMS view type without adding anything to ICmsView.
 */
package com.renrofen.cms.listing

import com.renrofen.cms.ICmsView

interface CmsView : ICmsView {
}
