/*
 * Page response with an error code, a message and the list of blocks.
 */
package com.renrofen.aitv2.bean

data class AiPage(val errorCode: String, val errorMessage: String, val data: List<AiPageBlock>)
