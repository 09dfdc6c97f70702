/*
 * Gson type token for List<TxVipDetails>, letting VipCheckCallback parse a generic list; it also
 * stores the callback that created it.
 */
package com.renrofen.plugin.player.player.tencent;

import com.google.gson.reflect.TypeToken;
import com.renrofen.cms.bean.TxVipDetails;

import java.util.List;

final class VipDetailsTypeToken extends TypeToken<List<TxVipDetails>> {
    final VipCheckCallback callback;

    VipDetailsTypeToken(VipCheckCallback callback) {
        super();
        this.callback = callback;
    }
}
