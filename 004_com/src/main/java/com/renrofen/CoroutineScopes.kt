package com.renrofen

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/** The app-wide scope of work that is not bound to a screen; it runs on the main thread. */
private val appScope: CoroutineScope = MainScope()

/** Starts block in the app-wide main-thread scope. */
fun launchInScope(block: suspend CoroutineScope.() -> Unit): Job = appScope.launch(block = block)
