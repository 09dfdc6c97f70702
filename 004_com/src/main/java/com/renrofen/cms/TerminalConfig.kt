/*
 * Error code and message plus terminal items keyed by string.
 */
package com.renrofen.cms

import java.util.HashMap

class TerminalConfig {
    var errorCode: String? = null
    var errorMessage: String? = null
    var data: HashMap<String, TerminalItem>? = null
}
