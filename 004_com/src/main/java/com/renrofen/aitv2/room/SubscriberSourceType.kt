/*
 * Origin of a subscription; Media defaults to OPTIONAL but never stores it.
 */
package com.renrofen.aitv2.room

enum class SubscriberSourceType {
    DEFAULT, OPTIONAL, MORE, MANAGER
}
