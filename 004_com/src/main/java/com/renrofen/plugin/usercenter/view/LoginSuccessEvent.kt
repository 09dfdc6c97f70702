/*
 * Carries no data; observers tell a successful login apart by its type.
 */
package com.renrofen.plugin.usercenter.view

class LoginSuccessEvent
