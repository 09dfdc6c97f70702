/*
 * Mutable player settings; each integer stays zero until it is set.
 */
package com.renrofen.cms.bean

class PlayerConfig {

    var switch: Int = 0

    var frequency: Int = 0

    var countdown: Int = 0

}
