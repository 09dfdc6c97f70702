/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.renrofen.plugin.details.viewmodel

class Placeholder {

}
