/*
 * Paging factory that builds a new MediaColumnPageDataSource on each create call, passing it the
 * same media id, scope and noColumn callback every time.
 */
package com.renrofen.aitv2.otherpage.media

import androidx.paging.DataSource
import com.renrofen.aitv2.bean.AiColumn
import kotlinx.coroutines.CoroutineScope

class MediaColumnPageDataSourceFactory(
  val mediaId: String,
  val coroutineScope: CoroutineScope,
  val noColumn: () -> Unit
): DataSource.Factory<Int, AiColumn>() {

  override fun create(): DataSource<Int, AiColumn> {
    return MediaColumnPageDataSource(mediaId, coroutineScope, noColumn)
  }

}
