/*
 * Keeps the ModelResult<ArrayList<Page>> type at runtime for parsing in loadQuickUpgrade.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.gson.reflect.TypeToken

import java.util.ArrayList

class QuickUpgradeTypeToken : TypeToken<ModelResult<ArrayList<Page>>>()
