package com.renrofen.libary.image.loader

import kotlinx.coroutines.Job

/**
 * Class with no body whose constructor takes an optional coroutine Job.
 */
class CoroutineJobHolder(job: Job?)
