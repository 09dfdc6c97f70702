/*
 * Lists the gesture kinds, four slide directions and a click, as plain enum constants that carry
 * no data.
 */
package com.renrofen.utils

/**
 * 遥控器可跟踪的事件类型
 */
enum class TouchTracerEventType{
    SLIDE_DOWN, SLIDE_UP, ACTION_CLICK, SLIDE_RIGHT, SLIDE_LEFT
}
