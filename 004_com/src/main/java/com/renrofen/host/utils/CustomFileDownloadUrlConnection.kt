/*
 * Behaves like the library's URL connection except that an "If-Match" header is never added. All
 * three constructors only forward to the parent's.
 */
package com.renrofen.host.utils

import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection
import java.io.IOException
import java.net.URL

class CustomFileDownloadUrlConnection : FileDownloadUrlConnection {

    @Throws(IOException::class)
    constructor(originUrl: String) : super(originUrl) {}

    override fun addHeader(name: String?, value: String?) {
        // 添加header前判断是否需要添加，If-Match 不添加
        if ("If-Match" == name) {
            return
        }
        super.addHeader(name, value)
    }

    @Throws(IOException::class)
    constructor(originUrl: String, configuration: FileDownloadUrlConnection.Configuration) : super(originUrl, configuration)

    @Throws(IOException::class)
    constructor(url: URL, configuration: FileDownloadUrlConnection.Configuration) : super(url, configuration)

    companion object {
        private const val TAG = "CustomFileDownloadUrlConnection"
    }


}
