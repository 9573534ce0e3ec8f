// Stand-in for the com.mindbodyonline utility library, which can't be had here: a registry of providers.
package com.mindbodyonline.android.util.provider

import android.content.Context

/** Provides the application context to the libraries. */
class ContextProvider(val context: Context)

object ProviderRegistry {
    val providers = mutableListOf<Any>()

    fun register(provider: Any) {
        providers.add(provider)
    }
}
