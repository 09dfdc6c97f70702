/*
 * Maps a content type string to the matching BaseRequestModel subclass and passes the id, focus
 * id, callback and group id on unchanged. A null or unmatched type yields null. A groupId of 0 is
 * replaced with the current time in milliseconds. The Program overload reads its fields and logs
 * the model a second time.
 */
package com.renrofen.cms.factory

import com.renrofen.cms.bean.Program
import com.renrofen.cms.factory.model.SpecialModel
import com.renrofen.cms.factory.model.newtv.CgModel
import com.renrofen.cms.factory.model.newtv.CsModel
import com.renrofen.cms.factory.model.newtv.PsModel
import com.renrofen.cms.factory.model.newtv.TvModel
import com.renrofen.cms.factory.model.tx.TxCgModel
import com.renrofen.cms.factory.model.tx.TxCpModel
import com.renrofen.cms.factory.model.tx.TxCsModel
import com.renrofen.cms.factory.model.tx.TxPgModel
import com.renrofen.cms.factory.model.tx.TxPsModel
import com.renrofen.cms.factory.model.tx.TxTvModel
import com.renrofen.log.TvLogHelper

/*
*这个类只负责生成model，不负责其他事情
 */
object ModelGenerator {
    /**
     * A null program gives a null type and therefore a null model.
     */
    fun makeModel(program: Program?, callback: ModelResultCallback?, groupId: Long): BaseRequestModel? {
        val model = makeModel(program?.contentType,
                program?.contentId, program?.l_focusId, callback, groupId)
        TvLogHelper.debug("ModelGenerator", "generate model = $model")
        return model
    }

    fun makeModel(contentType: String?, contentId: String?, focusId: String?,
                  callback: ModelResultCallback?, groupId: Long): BaseRequestModel? {
        var groupId = groupId
        var model: BaseRequestModel? = null
        // A caller that passes 0, as RequestFactory does, gets the millisecond clock value as its
        // group id; any non-zero value is kept as it is.
        if (groupId == 0L) {
            groupId = System.currentTimeMillis()
        }
        // Matching is exact and case-sensitive, so "tv" or "Tx-Ps" falls through and leaves model
        // null. The newtv models use bare codes, the tx models the "TX-" prefix, and "Special" has
        // its own model.
        when (contentType) {
            "CG" -> model = CgModel(contentId, focusId, callback, groupId)
            "TV" -> model = TvModel(contentId, focusId, callback, groupId)
            "PS" -> model = PsModel(contentId, focusId, callback, groupId)
            "CS" -> model = CsModel(contentId, focusId, callback, groupId)
            "TX-PS" -> model = TxPsModel(contentId, focusId, callback, groupId)
            "TX-CP" -> model = TxCpModel(contentId, focusId, callback, groupId)
            "TX-CS" -> model = TxCsModel(contentId, focusId, callback, groupId)
            "TX-CG" -> model = TxCgModel(contentId, focusId, callback, groupId)
            "TX-PG" -> model = TxPgModel(contentId, focusId, callback, groupId)
            "TX-TV" -> model = TxTvModel(contentId, focusId, callback, groupId)
            "Special" -> model = SpecialModel(contentId, focusId, callback, groupId)
        }
        // Unknown types are logged as null and returned, so callers must check for null.
        TvLogHelper.debug("ModelGenerator", "generate model = $model")
        return model
    }
}
