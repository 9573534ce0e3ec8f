package com.weldaza.fma.core

import android.content.Context
import com.weldaza.fma.model.Gym

/**
 * Holds the gyms of the signed-in member and which of them is current, set by the rest of the app
 */
class CredentialsManager private constructor() {

    companion object {
        /**
         * Created on the first getInstance call; the method is synchronized, so concurrent first
         * calls still share one instance.
         */
        private var instance: CredentialsManager? = null

        /**
         * The one credentials manager of the process
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): CredentialsManager =
                instance ?: CredentialsManager().also { instance = it }
    }

    /**
     * Null until gyms are set.
     */
    var gyms: List<Gym>? = null

    /**
     * Defaults to 0 and need not match any id in gyms.
     */
    var currentGymId: Int = 0

    /**
     * Information of the current gym, if known
     */
    var gymInfo: Gym? = null
}
