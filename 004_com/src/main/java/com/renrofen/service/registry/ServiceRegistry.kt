package com.renrofen.service.registry

/**
 * The service providers that extensions register at their start, in order.
 */
object ServiceRegistry {
    private val providers = mutableListOf<Any>()

    @JvmStatic
    fun register(provider: Any) {
        providers.add(provider)
    }
}
