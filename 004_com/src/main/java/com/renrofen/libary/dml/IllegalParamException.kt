/*
 * Exception whose errorBean carries its code, message and the exception itself.
 */
package com.renrofen.libary.dml

class IllegalParamException(code: Int, info: String): Exception(info) {

    val errorBean: DML.ErrorBean = DML.ErrorBean(code, info, this)

}
