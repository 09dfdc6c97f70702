/*
 * Holds one exchangeable item's fields as nullable mutable properties, each starting as null;
 * typeConfig nests a TypeConfig, and MyExchangeBean pairs an instance with a Record.
 */
package com.renrofen.user.v2.data.point

class Exchange {
    var appId: String? = null
    var creater: String? = null
    var disable: Boolean? = null
    var exchangeRules: String? = null
    var gmtCreate: String? = null
    var gmtModified: String? = null
    var id: Int? = null
    var image: String? = null
    var integral: Int? = null
    var lockVersion: Int? = null
    var name: String? = null
    var operator: String? = null
    var remarks: String? = null
    var targetId: String? = null
    var type: Int? = null
    var typeConfig: TypeConfig? = null
}
