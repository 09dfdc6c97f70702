package com.renrofen.cms.bean

/**
 * State of a page block while the page list is assembled.
 */
enum class BlockState {
    IDLE, ADDED, IGNORE
}
