package com.renrofen.extend.xima

/**
 * The Ximalaya extension's entry in the ServiceRegistry.
 */
class HiMaServiceProvider
