/*
 * Emits the page-list result parsed from the stored JSON string once on each subscription;
 * onComplete is never called.
 */
package com.renrofen.cms.contract

import com.google.gson.reflect.TypeToken
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.libs.util.GsonUtil
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.util.ArrayList

class PageContentSubscriber(private val result: String) :
    ObservableOnSubscribe<ModelResult<ArrayList<Page>>> {

    override fun subscribe(emitter: ObservableEmitter<ModelResult<ArrayList<Page>>>) {

        // The TypeToken subclass keeps the nested generic type for Gson, and a null parse result
        // throws here.
        val pageContentResult: ModelResult<ArrayList<Page>> =
            GsonUtil.fromjson(result, object : TypeToken<ModelResult<ArrayList<Page>>>() {}.type)!!

        emitter.onNext(pageContentResult)
    }

}
