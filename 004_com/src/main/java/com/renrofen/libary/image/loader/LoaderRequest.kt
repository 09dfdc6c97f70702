/*
 * Takes a coroutine Job only as a constructor parameter; it is not stored.
 */
package com.renrofen.libary.image.loader

import kotlinx.coroutines.Job

class LoaderRequest(
    job: Job?
)
