/*
 * Wraps a CMS data bean in the IDataTransferTarget implementation that matches its runtime type,
 * giving callers one interface over the different bean types.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass

import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.AutoThemeSuggest
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.Row
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.cms.bean.SeriessubDetail
import com.renrofen.cms.bean.ShortData
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.TVData
import com.renrofen.cms.bean.TencentSubContent
import tv.newtv.cboxtv.v2.widget.block.dataClass.transfer.AutoSuggestDataBeanClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.transfer.AutoThemeSuggestDataBeanClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.transfer.CategoryProgramClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.transfer.MatchClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.transfer.ProgramClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.transfer.RowClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.transfer.SensorDataBeanClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.transfer.SensorDataTVBeanClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.transfer.SeriessubDetailDataClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.transfer.ShortDataClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.transfer.SubContentClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.transfer.TencentSubContentClass
import tv.newtv.cboxtv.v2.widget.block.entry.cctv.CategoryData

/**
 * The when checks types in order, so a bean that matches more than one branch gets the first. Null
 * and any unlisted type give null, which callers must handle. A Match that carries a program is
 * wrapped as that program: it becomes ProgramClass(page, data.program) rather than MatchClass.
 */
fun makeTransferClass(page: Page?, data: Any?): IDataTransferTarget? {
    // data is smart-cast in each branch, so every wrapper receives the typed bean.
    return when(data) {
        is MatchBean.Match -> {
            if(data.program != null) {
                ProgramClass(page, data.program)
            } else {
                MatchClass(page, data)
            }
        }
        is SubContent -> SubContentClass(page, data)
        is TencentSubContent -> TencentSubContentClass(page, data)
        is AutoSuggest.DataBean -> AutoSuggestDataBeanClass(page, data)
        is AutoThemeSuggest.DataBean -> AutoThemeSuggestDataBeanClass(page, data)
        is Program -> ProgramClass(page, data)
        is Row -> RowClass(page, data)
        is SensorAutoData.DataBean -> SensorDataBeanClass(page, data)
        is TVData -> SensorDataTVBeanClass(page, data)
        is CategoryData -> CategoryProgramClass(page, data)
        is ShortData -> ShortDataClass(page, data)
        is SeriessubDetail -> SeriessubDetailDataClass(page, data)
        else -> null
    }
}
