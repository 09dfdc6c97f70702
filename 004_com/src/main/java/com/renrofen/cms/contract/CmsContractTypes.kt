package com.renrofen.cms.contract

/**
 * The contracts of this package name the cms presenter and view types by these shorter names.
 */
typealias IPresenter = com.renrofen.cms.ICmsPresenter
typealias ICmsView = com.renrofen.cms.ICmsView
