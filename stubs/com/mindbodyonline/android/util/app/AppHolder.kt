// Stand-in for the com.mindbodyonline utility library, which can't be had here: keeps the application.
package com.mindbodyonline.android.util.app

import android.app.Application

object AppHolder {
    var application: Application? = null
        private set

    fun init(application: Application) {
        this.application = application
    }
}
