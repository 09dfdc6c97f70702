/*
 * Holds a block's layout code and BD list layout resource, read by the adapter.
 */
package tv.newtv.cboxtv.v2.widget.block.eight

class AdapterConfig {
        /**
         * 区块的layout编码
         */
        var layoutCode: String? = null

        /**
         * BD列表项的布局资源，0表示不使用布局
         */
        var bdListLayout: Int = 0
}
