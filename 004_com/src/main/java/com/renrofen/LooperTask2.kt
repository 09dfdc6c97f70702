package com.renrofen

/**
 * One step of a LooperTask: waits [delay] seconds, runs [runnable], then waits [nextDelay] seconds
 * before the next step starts.
 */
class LooperTask2(val delay: Int, val nextDelay: Int, val runnable: () -> Unit)
