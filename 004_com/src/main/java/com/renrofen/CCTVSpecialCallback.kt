/*
 * Declares an empty class with no members or behaviour.
 */
package com.renrofen

class CCTVSpecialCallback
