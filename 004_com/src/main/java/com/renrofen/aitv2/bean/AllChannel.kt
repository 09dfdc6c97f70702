/*
 * Channel-list response with error fields and a nullable list of channels.
 */
package com.renrofen.aitv2.bean

import java.util.ArrayList

class AllChannel(val errorCode: String?,val errorMessage:String?, val data: ArrayList<AiChannel>?) {
}
