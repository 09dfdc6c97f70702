/*
 * Paging factory whose create builds a fresh MediaProgramPageDataSource from the stored media id,
 * coroutine scope and program list type, so a data source made after invalidation reloads with the
 * same parameters.
 */
package com.renrofen.aitv2.otherpage.media

import androidx.paging.DataSource
import com.renrofen.aitv2.bean.SearchProgram
import kotlinx.coroutines.CoroutineScope

class MediaProgramPageDataSourceFactory(
  val mediaId: String,
  val coroutineScope: CoroutineScope,
  val programListType: Int
) : DataSource.Factory<Int, SearchProgram>() {

  override fun create(): DataSource<Int, SearchProgram> {
    return MediaProgramPageDataSource(mediaId, coroutineScope, programListType)
  }

}
