/*
 * Collects the metadata of the content being played so that ad requests can describe it. The bind
 * methods accept a parent content, a collection and a sub-content of many bean types. Each stores
 * the raw object and copies its id, categories, title, column and tags into flat string fields.
 * toJsonArray later reads the stored objects back as id/content_type pairs. Binding order matters:
 * a bound collection stops bindContent from overwriting the flat fields, and a bound parent stops
 * bindSubContent from overwriting the categories.
 */
package com.renrofen.pub.ad

import android.text.TextUtils
import com.renrofen.cms.bean.Alternate
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.FastChannelList
import com.renrofen.cms.bean.LiveInfo
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.cms.bean.MaiduiduiSubContent
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.RaceSubContent
import com.renrofen.cms.bean.ShortData
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.bean.TencentCsContent
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.cms.bean.TxProgramCollectionContent
import com.renrofen.cms.bean.TxProgramCollectionSubContent
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * AdCacheManager creates one instance per Context and can swap it for a fresh one. All fields are
 * public and mutable, so callers may also set them directly.
 */
class AdCache {
    var sourceName: String? = null
    /**
     * reportId and reportSubId are the only fields that AdCacheManager.replaceAdCache carries over
     * into a fresh cache.
     */
    var reportId: String? = null
    var reportSubId: String? = null

    var videoClass: String? = null //二级分类
    var videoType: String? = null //一级分类
    var contentId: String? = null //父集ID
    var subContentId: String? = null //子集ID
    var columnId: String? = null //栏目ID
    var title: String? = null //名称
    var tags: String? = null //标签
    var duration: String? = null
    /**
     * Starts false and is set true by any of the three bind methods, even when the bound object is
     * null or of an unmatched type.
     */
    var bound: Boolean? = false
    /**
     * The raw objects are kept for toJsonArray, whose runtime-type checks decide which getters
     * supply each id and content_type.
     */
    var contentObj: Any? = null
    var collectionContentObj: Any? = null
    var subContentObj: Any? = null
    /**
     * Filled by bindSubContent: "1" for SubContent, Content and PG/CP items, "2" for
     * MaiduiduiSubContent, the cInjectId (or "-1") for TencentSubContent and TX- items, "0" or "1"
     * for LiveInfo, and empty for Program, ShortData and TxProgramCollectionSubContent.
     */
    var injectType: String? = null
    /**
     * Set by bindContent only from RaceContent and FastChannelList; buildLbJson turns it into an
     * extra LB entry.
     */
    var lbId: String? = null

    var reportKeyA: String? = null
    var reportKeyB: String? = null

    /** Layout code of the block the content plays in, sent as "layoutcode". */
    var layoutCode: String? = null
    /** Sent as "mml" with ad requests of this content. */
    var mml: String? = null

    /**
     * Stores o as the parent content and fills the flat fields from it. When a collection is
     * already bound, only the object is stored, so the collection's id, title and categories
     * survive. bindCollectionContent overwrites these fields whatever was bound before it.
     */
    fun bindContent(o: Any?) {
        bound = true
        contentObj = o
        if (collectionContentObj != null) return
        // A null content clears the flat fields to empty strings but leaves lbId and the
        // sub-content fields untouched; no branch below matches null.
        if (o == null) {
            contentId = ""
            videoType = ""
            videoClass = ""
            title = ""
            columnId = ""
            sourceName = ""
            tags = ""
        }
        // The branches are tried in order and the first type match wins. An object of any other
        // type is stored but leaves the fields as they were.
        if (o is TencentContent) {
            contentId = o.seriessubId
            videoType = o.typeName
            videoClass = o.subType
            title = o.title
            columnId = o.columnId
            sourceName = ""
            tags = o.tag
        } else if (o is Content) {
            contentId = o.contentID
            videoType = o.videoType
            videoClass = o.videoClass
            title = o.getTitle()
            columnId = ""
            sourceName = ""
            tags = o.tags
        } else if (o is MaiduiduiContent) {
            contentId = o.seriessubId
            videoType = o.typeName
            videoClass = o.subType
            title = o.title
            columnId = ""
            sourceName = ""
            tags = o.tag
        } else if (o is RaceContent) {
            contentId = o.contentId
            videoType = o.videoType
            videoClass = o.videoClass
            title = o.title
            columnId = ""
            sourceName = ""
            tags = o.tags
            lbId = o.lbId
        } else if (o is MatchBean.TxMatchContent) {
            contentId = o.contentId
            videoType = ""
            videoClass = ""
            title = o.title
            columnId = ""
            sourceName = ""
            tags = ""
        } else if (o is Program) {
            contentId = o.getContentId()
            videoType = o.getFirstLevelProgramType()
            videoClass = o.getSecondLevelProgramType()
            title = o.getTitle()
            columnId = ""
            sourceName = ""
            tags = ""
        } else if (o is TxProgramCollectionContent) {
            contentId = o.contentId
            videoType = o.videoType
            videoClass = o.videoClass
            title = o.title
            columnId = ""
            sourceName = ""
            tags = ""
        } else if (o is FastChannelList) {
            contentId = ""
            videoType = ""
            videoClass = ""
            title = ""
            columnId = ""
            sourceName = ""
            tags = ""
            lbId = o.channelId
        }
    }

    /**
     * Stores d as the sub-content and fills subContentId, duration and injectType from it. The
     * categories come from the sub-content only while no parent is bound (contentObj is null), so
     * calling bindContent first keeps the parent's categories.
     */
    fun bindSubContent(d: Any?) {
        bound = true
        subContentObj = d
        if (d is TencentSubContent) {
            subContentId = d.programId
            duration = d.duration
            // A cInjectId of "1" is reported as "-1"; any other value, e.g. "3", passes through
            // unchanged.
            injectType = if ("1" != d.cInjectId) d.cInjectId else "-1"
            //腾讯数据，分类应该继承父级
            if (contentObj == null) {
                videoType = d.typeName
                videoClass = d.subType
            }
        } else if (d is SubContent) {
            subContentId = d.contentID
            duration = d.duration
            injectType = "1"
            if (contentObj == null) {
                // Falls back to typeName/subType when videoType or videoClass is null or empty.
                videoType = if (TextUtils.isEmpty(d.videoType)) d.typeName else d.videoType
                videoClass = if (TextUtils.isEmpty(d.videoClass)) d.subType else d.videoClass
            }
        } else if (d is Content) {
            subContentId = d.contentID
            duration = d.duration
            injectType = "1"
            if (contentObj == null) {
                videoType = d.videoType
                videoClass = d.videoClass
            }
        } else if (d is MaiduiduiSubContent) {
            subContentId = d.programId
            duration = d.duration
            injectType = "2"
            if (contentObj == null) {
                videoType = d.typeName
                videoClass = d.subType
            }
        } else if (d is RaceSubContent) {
            subContentId = d.contentId
            duration = d.duration
            // Only the PG/CP and TX-PG/TX-CP content types set injectType; any other type keeps
            // the previous value.
            if ("PG" == d.contentType || "CP" == d.contentType) {
                injectType = "1"
            } else if ("TX-PG" == d.contentType || "TX-CP" == d.contentType) {
                injectType = if ("1" != d.cInjectId) d.cInjectId else "-1"
            }
        } else if (d is Alternate) {
            subContentId = d.contentID
            duration = d.duration
            if ("PG" == d.contentType || "CP" == d.contentType) {
                injectType = "1"
            } else if ("TX-PG" == d.contentType || "TX-CP" == d.contentType) {
                injectType = if ("1" != d.cInjectId) d.cInjectId else "-1"
            }
        } else if (d is LiveInfo) {
            subContentId = ""
            duration = ""
            // A live channel has no id or duration; it reports "0" when tencentSource() is true
            // and "1" otherwise.
            injectType = if (d.tencentSource()) "0" else "1"
        } else if (d is Program) {
            subContentId = d.getL_focusId()
            duration = d.getFocusContentDuration()
            injectType = ""
            if (contentObj == null) {
                videoType = d.getFocusContentVideoType()
                videoClass = d.getFocusContentVideoClass()
            }
        } else if (d is ShortData) {
            subContentId = d.contentId
            duration = d.duration
            injectType = ""
            if (contentObj == null) {
                videoType = d.videoType
                videoClass = ""
            }
        } else if (d is TxProgramCollectionSubContent) {
            subContentId = d.contentId
            duration = d.duration
            injectType = ""
            if (contentObj == null) {
                videoType = d.typeName
                videoClass = d.subType
            }
        }
    }

    /**
     * Stores b as the collection. For a TencentCsContent it overwrites the flat fields with the
     * collection's data, after which bindContent no longer touches them. Objects of other types
     * are stored without changing any field.
     */
    fun bindCollectionContent(b: Any?) {
        bound = true
        collectionContentObj = b
        if (b is TencentCsContent) {
            contentId = b.collectionId
            videoType = b.typeName
            videoClass = b.subType
            title = b.title
            columnId = b.columnId
            sourceName = ""
            tags = ""
        }
    }

    /**
     * Builds the extra {id, content_type} entry for lbId, placed before a Content or Alternate
     * sub-content entry. It returns null unless data is non-null, no parent content is bound, lbId
     * is non-empty and the sub-content has a non-empty contentType. A type containing "TX-", e.g.
     * "TX-PG", yields "TX-LB"; "PG" yields "LB".
     */
    @Throws(JSONException::class)
    private fun buildLbJson(data: Any?): JSONObject? {
        if (data == null) {
            return null
        }
        if (contentObj != null) {
            return null
        }
        if (lbId == null || lbId!!.isEmpty()) {
            return null
        }
        // Only Content and Alternate carry the content type checked here; any other type gives an
        // empty code and therefore no entry.
        val code = when (data) {
            is Content -> (data).contentType
            is Alternate -> (data).contentType
            else -> ""
        }
        if (code.isNullOrEmpty()) {
            return null
        }
        val obj = JSONObject()
        obj.put("id", lbId)
        if (code.contains("TX-")) {
            obj.put("content_type", "TX-LB")
        }else {
            obj.put("content_type", "LB")
        }
        return obj
    }

    /**
     * Serialises the bound objects as {id, content_type} entries in a fixed order: collection,
     * parent content, optional LB entry, then sub-content. For example, a TencentCsContent, a
     * TencentContent and a TencentSubContent give three entries. With no parent bound, an
     * Alternate with lbId set and contentType "TX-CP" gives a "TX-LB" entry and then its own
     * entry. Objects of unmatched types add nothing, so the array can be empty.
     */
    @Throws(JSONException::class)
    fun toJsonArray(): JSONArray {
        val array = JSONArray()
        if (collectionContentObj is TencentCsContent) {
            val obj = JSONObject()
            obj.put("id", (collectionContentObj as TencentCsContent?)!!.collectionId)
            obj.put("content_type", (collectionContentObj as TencentCsContent?)!!.contentType)
            array.put(obj)
        }
        if (contentObj != null) {
            val obj = JSONObject()
            if (contentObj is TencentContent) {
                obj.put("id", (contentObj as TencentContent?)!!.seriessubId)
                obj.put("content_type", (contentObj as TencentContent?)!!.contentType)
                array.put(obj)
            } else if (contentObj is Content) {
                obj.put("id", (contentObj as Content?)!!.contentID)
                obj.put("content_type", (contentObj as Content?)!!.contentType)
                array.put(obj)
            } else if (contentObj is MaiduiduiContent) {
                obj.put("id", (contentObj as MaiduiduiContent?)!!.seriessubId)
                obj.put("content_type", (contentObj as MaiduiduiContent?)!!.contentType)
                array.put(obj)
            } else if (contentObj is RaceContent) {
                obj.put("id", (contentObj as RaceContent?)!!.contentId)
                obj.put("content_type", (contentObj as RaceContent?)!!.contentType)
                array.put(obj)
            } else if (contentObj is MatchBean.TxMatchContent) {
                obj.put("id", (contentObj as MatchBean.TxMatchContent?)!!.contentId)
                obj.put("content_type", (contentObj as MatchBean.TxMatchContent?)!!.contentType)
                array.put(obj)
            } else if (contentObj is Program) {
                obj.put("id", (contentObj as Program?)!!.getContentId())
                obj.put("content_type", (contentObj as Program?)!!.getContentType())
                array.put(obj)
            } else if (contentObj is TxProgramCollectionContent) {
                obj.put("id", (contentObj as TxProgramCollectionContent?)!!.contentId)
                obj.put("content_type", (contentObj as TxProgramCollectionContent?)!!.contentType)
                array.put(obj)
            }
        }
        if (subContentObj != null) {
            val obj = JSONObject()
            if (subContentObj is TencentSubContent) {
                obj.put("id", (subContentObj as TencentSubContent?)!!.programId)
                obj.put("content_type", (subContentObj as TencentSubContent?)!!.contentType)
                array.put(obj)
            } else if (subContentObj is SubContent) {
                obj.put("id", (subContentObj as SubContent?)!!.contentID)
                obj.put("content_type", (subContentObj as SubContent?)!!.contentType)
                array.put(obj)
            } else if (subContentObj is Content) {
                //优先检查是否存在LB数据
                val lbObj = buildLbJson(subContentObj)
                if (lbObj != null) {
                    array.put(lbObj)
                }
                obj.put("id", (subContentObj as Content?)!!.contentID)
                obj.put("content_type", (subContentObj as Content?)!!.contentType)
                array.put(obj)
            } else if (subContentObj is MaiduiduiSubContent) {
                obj.put("id", (subContentObj as MaiduiduiSubContent?)!!.programId)
                obj.put("content_type", (subContentObj as MaiduiduiSubContent?)!!.contentType)
                array.put(obj)
            } else if (subContentObj is RaceSubContent) {
                obj.put("id", (subContentObj as RaceSubContent?)!!.contentId)
                obj.put("content_type", (subContentObj as RaceSubContent?)!!.contentType)
                array.put(obj)
            } else if (subContentObj is Alternate) {
                val lbObj = buildLbJson(subContentObj)
                if (lbObj != null) {
                    array.put(lbObj)
                }
                obj.put("id", (subContentObj as Alternate?)!!.contentID)
                obj.put("content_type", (subContentObj as Alternate?)!!.contentType)
                array.put(obj)
            } else if (subContentObj is Program) {
                // Program sub-content is reported by its focus id together with maSubCPType, not
                // with getContentType() as for a parent Program.
                obj.put("id", (subContentObj as Program?)!!.getL_focusId())
                obj.put("content_type", (subContentObj as Program?)!!.maSubCPType)
                array.put(obj)
            } else if (subContentObj is ShortData) {
                obj.put("id", (subContentObj as ShortData?)!!.contentId)
                obj.put("content_type", (subContentObj as ShortData?)!!.contentType)
                array.put(obj)
            } else if (subContentObj is TxProgramCollectionSubContent) {
                obj.put("id", (subContentObj as TxProgramCollectionSubContent?)!!.contentId)
                obj.put("content_type", (subContentObj as TxProgramCollectionSubContent?)!!.contentType)
                array.put(obj)
            }
        }
        return array
    }
}
