package com.weldaza.fma.util

import android.content.Context
import android.preference.PreferenceManager
import com.weldaza.urbansoccercentre.R

object AppPreferenceUpdater {

    /**
     * Fill in the app's preferences that are not set yet: an empty language is the system language
     * and an empty sound the default notification sound. Preferences already set stay.
     */
    fun update(context: Context) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = preferences.edit()
        // Only keys not yet stored get the empty string, so a stored choice such as language "de"
        // is kept.
        listOf(R.string.preference_key_language, R.string.preference_key_notification_sound)
                .map(context::getString)
                .filterNot(preferences::contains)
                .forEach { editor.putString(it, "") }
        // apply writes in the background and runs even when nothing was added.
        editor.apply()
    }
}
