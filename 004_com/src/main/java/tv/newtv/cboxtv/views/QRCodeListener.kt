/*
 * Callback that receives a possibly null QR code layout when it is ready.
 */
package tv.newtv.cboxtv.views

import com.renrofen.plugin.usercenter.view.QRCodeLayoutV2

interface QRCodeListener {
    fun onQrCodeReady(qrCodeLayoutV2: QRCodeLayoutV2?)
}
