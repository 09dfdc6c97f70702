/*
 * Builds ColumnProgramPageDataSource instances for the Paging library, each one getting the same
 * column id, media fields, content type and coroutine scope.
 */
package com.renrofen.aitv2.otherpage.column

import androidx.paging.DataSource
import com.renrofen.aitv2.bean.CmsProgram
import kotlinx.coroutines.CoroutineScope

class ColumnProgramPageDataSourceFactory(val columnId: String,
                                         val mediaId: String,
                                         val mediaImg: String,
                                         val mediaName: String,
                                         val mediaVideoType: String,
                                         val mediaVideoClass: String,
                                         val contentType: String,
                                         val coroutineScope: CoroutineScope) : DataSource.Factory<Int, CmsProgram>() {
    /**
     * Paging calls create again after each invalidation, so every new source reuses these
     * constructor values unchanged.
     */
    override fun create(): DataSource<Int, CmsProgram> = ColumnProgramPageDataSource(columnId,
            mediaId,
            mediaImg,
            mediaName,
            mediaVideoType,
            mediaVideoClass,
            contentType, coroutineScope)
}
