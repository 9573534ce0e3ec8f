package com.weldaza.fma.util

import com.weldaza.fma.Application

object AppStartup {

    /**
     * Start-up housekeeping: delete what earlier runs left in the app's cache folder
     */
    fun initialize() {
        // A null from listFiles skips deletion; the folder itself always stays.
        Application.instance.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }
}
