/*
 * Carries a TaskExType that TaskChain.start maps to a player hint.
 */
package com.garrora.ai21.player.controller.task

class TaskException(val taskExType: TaskExType) : Exception()
