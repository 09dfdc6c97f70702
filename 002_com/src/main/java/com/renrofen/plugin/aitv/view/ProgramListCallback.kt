/*
 * Callbacks for choosing a program and for closing the program list.
 */
package com.renrofen.plugin.aitv.view

import com.renrofen.plugin.aitv.bean.AiProgram

interface ProgramListCallback {
    fun onProgramSelected(program: AiProgram)

    fun onListClosed()
}
