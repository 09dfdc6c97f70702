/*
 * Three states of a live item: in progress, not yet started, or over.
 */
package com.renrofen.plugin.details.views

enum class LiveState {
    LIVING,
    NO_START,
    OVER
}
