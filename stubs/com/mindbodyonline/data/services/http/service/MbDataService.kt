// Stand-in for the com.mindbodyonline data library, which can't be had here: the one data service and its sales API config.
package com.mindbodyonline.data.services.http.service

import com.mindbodyonline.android.api.sales.SalesApiConfig

class MbDataService private constructor() {
    companion object {
        private val instance = MbDataService()

        fun getServiceInstance(): MbDataService = instance
    }

    private val salesApiConfig = SalesApiConfig()

    fun getSalesApiConfig(): SalesApiConfig = salesApiConfig
}
