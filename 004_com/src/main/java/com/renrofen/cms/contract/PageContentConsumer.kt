/*
 * Routes one page-list result: a successful one goes to the presenter's current view, and a failed
 * one goes to the owner's error handler with this id.
 */
package com.renrofen.cms.contract

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import io.reactivex.functions.Consumer
import java.util.ArrayList

class PageContentConsumer(private val owner: PageContentLambda, private val id: Long) :
    Consumer<ModelResult<ArrayList<Page>>> {

    override fun accept(model: ModelResult<ArrayList<Page>>) {

        if (model.isOk) {

            val v = owner.presenter.getView()
            v?.run {

                // View gets only the data and ModelView the whole result, so a view implementing
                // both receives only the data; with a null view nothing runs.
                if (this is PageContract.View) {
                    this.onPageResult(model.data)
                } else if (this is PageContract.ModelView) {
                    this.onPageResult(model)
                }

                if (this is PageContract.LoadingView) {
                    this.loadingComplete()
                }

            }
        } else {
            owner.onCmsError(id, model.errorCode, model.errorMessage)
        }

    }

}
