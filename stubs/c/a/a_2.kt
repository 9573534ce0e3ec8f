// Stand-in for the app's logger, a library that can't be had here: logs through android.util.Log.
package c.a

import android.util.Log

object a_2 {
    private const val TAG = "FMA"

    /** Log an error with its cause. */
    fun a(throwable: Throwable, message: String) {
        Log.e(TAG, message, throwable)
    }

    /** Log a debug message formatted with its arguments. */
    fun b(format: String, vararg args: Any?) {
        Log.d(TAG, String.format(format, *args))
    }
}
