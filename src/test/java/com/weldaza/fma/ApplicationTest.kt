/*
 * Robolectric tests of the Application class, each reading shared state back from the one running
 * application object. One test checks what start-up has already done: library singletons wired
 * together, a context provider registered and a notification channel created. The others call
 * single Application methods and check the result in CredentialsManager, the default shared
 * preferences, the locale and the notification manager.
 */
package com.weldaza.fma

import android.app.NotificationManager
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.preference.PreferenceManager
import android.provider.Settings
import com.mindbodyonline.android.api.sales.SalesApi
import com.mindbodyonline.android.util.app.AppHolder
import com.mindbodyonline.android.util.provider.ContextProvider
import com.mindbodyonline.android.util.provider.ProviderRegistry
import com.mindbodyonline.data.services.MbObjectCache
import com.mindbodyonline.data.services.http.service.MbDataService
import com.weldaza.fma.model.Contact
import com.weldaza.fma.model.Gym
import com.weldaza.fma.util.AppStartup
import com.weldaza.urbansoccercentre.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowNotificationManager
import java.io.File
import java.util.Locale

/**
 * The Robolectric runner gives each test an Android environment in which the app's own Application
 * class has already been created and started.
 */
@RunWith(RobolectricTestRunner::class)
class ApplicationTest {

    private val app = RuntimeEnvironment.getApplication() as Application
    private val preferences = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * The double bang makes a missing notification service fail the test at once, not later with a
     * null.
     */
    private val notificationManager = app.getSystemService(NotificationManager::class.java)!!

    @Test
    fun startRunsEveryStep() {
        // Nothing is called here; every assertion checks work that application start-up has
        // already done.
        assertSame(app, Application.instance)
        assertSame(app, AppHolder.application)
        assertEquals("com.weldaza.urbansoccercentre", Application.packageName)
        assertEquals("1.0", Application.versionName)
        assertEquals(1, Application.versionCode)
        assertEquals(Resources.getSystem().configuration.locales[0].toString(), Application.localeName)
        val dataService = MbDataService.getServiceInstance()
        assertSame(dataService.getSalesApiConfig(), SalesApi.config)
        assertSame(dataService, SalesApi.dataService)
        assertSame(MbObjectCache.getInstance(), SalesApi.objectCache)
        // Only the last registered provider is checked, so the context provider is expected to be
        // registered after any others.
        assertSame(app, (ProviderRegistry.providers.last() as ContextProvider).context)
        assertEquals(app.getString(R.string.notification_channel_name), notificationManager.getNotificationChannel("default").name)
    }

    @Test
    fun housekeepingEmptiesTheCacheFolder() {
        // A nested folder holding a file checks that clean-up removes whole trees, not just
        // top-level files.
        File(app.cacheDir, "old/part").apply { parentFile!!.mkdirs() }.writeText("left over")
        File(app.cacheDir, "file").writeText("left over")
        AppStartup.initialize()
        assertTrue(app.cacheDir.list()!!.isEmpty())
    }

    @Test
    fun gymsAnswerFromTheCredentialsManager() {
        val contact = Contact("555-0100", "desk@example.com")
        val first = Gym(1, null)
        val second = Gym(2, contact)
        // currentGymId 2 matches the second gym's id, so the current gym is expected to be looked
        // up by id in the gyms list.
        app.credentialsManager.apply { gyms = listOf(first, second); currentGymId = 2; gymInfo = second }
        assertSame(second, app.getCurrentGym())
        assertFalse(app.hasSingleGym())
        assertSame(contact, app.getGymContact())

        // Id 3 matches no gym in the list, so no current gym is found.
        app.credentialsManager.apply { currentGymId = 3; gymInfo = null }
        assertNull(app.getCurrentGym())
        assertNull(app.getGymContact())
        app.credentialsManager.gyms = listOf(first)
        assertTrue(app.hasSingleGym())
        // A null list counts as neither a single gym nor a current gym.
        app.credentialsManager.gyms = null
        assertNull(app.getCurrentGym())
        assertFalse(app.hasSingleGym())
    }

    @Test
    fun tutorialFillsInPreferencesUntilDisabled() {
        val language = app.getString(R.string.preference_key_language)
        val sound = app.getString(R.string.preference_key_notification_sound)
        // Only the language is set, so the expected result is that the sound gets filled in with
        // an empty string and the language keeps "de".
        preferences.edit().clear().putString(language, "de").commit()
        app.showTutorialIfNeeded()
        assertEquals("de", preferences.getString(language, null))
        assertEquals("", preferences.getString(sound, null))

        app.disableTutorial()
        assertFalse(app.getSharedPreferences("FMAPref", Context.MODE_PRIVATE)
                .getBoolean("com.weldaza.fma.APPLICATION_SHOW_TUTORIAL_KEY", true))
        // With the tutorial flag stored as false, the same call must leave the cleared preferences
        // empty.
        preferences.edit().clear().commit()
        app.showTutorialIfNeeded()
        assertTrue(preferences.all.isEmpty())
    }

    @Test
    fun languageSetsDefaultAndResourcesLocale() {
        app.setLanguage("fr")
        assertEquals(Locale("fr"), Locale.getDefault())
        assertEquals(Locale("fr"), app.resources.configuration.locales[0])
        app.setLanguage("pt_BR")
        assertEquals(Locale("pt", "BR"), Locale.getDefault())
        // zh_TW is split at the underscore into language zh and country TW, which equals
        // Locale.TRADITIONAL_CHINESE.
        app.setLanguage("zh_TW")
        assertEquals(Locale.TRADITIONAL_CHINESE, app.resources.configuration.locales[0])

        val system = Resources.getSystem().configuration.locales[0]
        app.setLanguage("")
        assertEquals(system, Locale.getDefault())
        app.setLanguage("de")
        // Both an empty string and null fall back to the system locale, even after another
        // language was set.
        app.setLanguage(null)
        assertEquals(system, app.resources.configuration.locales[0])

        preferences.edit().putString(app.getString(R.string.preference_key_language), "de_CH").commit()
        // The stored value de_CH is read from preferences and split into language and country like
        // a direct call.
        app.applyStoredLanguage()
        assertEquals(Locale("de", "CH"), app.resources.configuration.locales[0])
    }

    @Test
    fun notificationChannelUsesTheStoredSound() {
        val key = app.getString(R.string.preference_key_notification_sound)
        val stored = "content://media/internal/audio/media/7"
        // Start-up already made the default channel, and Android keeps the sound of an existing
        // channel, so channels are cleared first.
        ShadowNotificationManager.reset()
        preferences.edit().putString(key, stored).commit()
        app.createNotificationChannel()
        val channel = notificationManager.getNotificationChannel("default")
        assertEquals(app.getString(R.string.notification_channel_name), channel.name)
        assertEquals(app.getString(R.string.notification_channel_description), channel.description)
        assertTrue(channel.shouldVibrate())
        assertEquals(Uri.parse(stored), channel.sound)

        // A null and an empty stored sound must both give the system default notification sound.
        for (none in listOf(null, "")) {
            ShadowNotificationManager.reset()
            preferences.edit().putString(key, none).commit()
            app.createNotificationChannel()
            assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, notificationManager.getNotificationChannel("default").sound)
        }
    }
}
