// Stand-in for the com.mindbodyonline sales API library, which can't be had here: keeps what it is given.
package com.mindbodyonline.android.api.sales

import android.content.Context
import com.mindbodyonline.data.services.MbObjectCache
import com.mindbodyonline.data.services.MbSalesDelegate
import com.mindbodyonline.data.services.http.service.MbDataService

/** The configuration the sales API is initialised with. */
class SalesApiConfig

object SalesApi {
    var context: Context? = null
        private set
    var config: SalesApiConfig? = null
        private set
    var delegate: MbSalesDelegate? = null
        private set
    var objectCache: MbObjectCache? = null
        private set
    var dataService: MbDataService? = null
        private set

    fun initialize(context: Context, config: SalesApiConfig, delegate: MbSalesDelegate) {
        this.context = context
        this.config = config
        this.delegate = delegate
    }

    fun setObjectCache(objectCache: MbObjectCache) {
        this.objectCache = objectCache
    }

    fun setDataService(dataService: MbDataService) {
        this.dataService = dataService
    }
}
