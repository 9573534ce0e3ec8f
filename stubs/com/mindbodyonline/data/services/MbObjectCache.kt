// Stand-in for the com.mindbodyonline data library, which can't be had here: the one object cache and the sales delegate.
package com.mindbodyonline.data.services

import android.content.Context

class MbObjectCache private constructor(val context: Context) {
    companion object {
        private var instance: MbObjectCache? = null

        fun init(context: Context) {
            instance = MbObjectCache(context)
        }

        fun getInstance(): MbObjectCache = instance!!
    }
}

/** The delegate handed to the sales API. */
class MbSalesDelegate
