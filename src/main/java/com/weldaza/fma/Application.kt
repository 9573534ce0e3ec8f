package com.weldaza.fma

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.LocaleList
import android.preference.PreferenceManager
import android.provider.Settings
import android.support.multidex.MultiDex
import android.support.v7.app.AppCompatDelegate
import com.weldaza.fma.core.CredentialsManager
import com.weldaza.fma.model.Contact
import com.weldaza.fma.model.Gym
import com.weldaza.fma.util.AppPreferenceUpdater
import com.weldaza.fma.util.AppStartup
import com.weldaza.urbansoccercentre.R
import com.joanzapata.iconify.Iconify
import com.joanzapata.iconify.fonts.FontAwesomeModule
import com.mindbodyonline.android.api.sales.SalesApi
import com.mindbodyonline.android.util.app.AppHolder
import com.mindbodyonline.android.util.provider.ContextProvider
import com.mindbodyonline.android.util.provider.ProviderRegistry
import com.mindbodyonline.data.services.MbObjectCache
import com.mindbodyonline.data.services.MbSalesDelegate
import com.mindbodyonline.data.services.http.service.MbDataService
import timber.log.Timber
import java.util.Locale

@SuppressLint("Registered")
open class Application : android.app.Application() {

    companion object {

        /**
         * Lateinit instance of the Application, convenient for getting an application context
         * anywhere
         */
        @JvmStatic
        lateinit var instance: Application
            private set

        /**
         * Lateinit string that stores the value of our package name for convenient retrieval.
         */
        lateinit var packageName: String
            internal set

        /**
         * Lateinit string that stores the value of our version name for convenient retrieval.
         */
        lateinit var versionName: String
            internal set
        /**
         * Lateinit string that stores the value of the locale for convenient retrieval.
         */
        lateinit var localeName: String
            internal set

        /**
         * An integer representation of the code version.
         */
        var versionCode: Int = 0
            internal set

        /**
         * Assign the application instance.
         */
        private fun assignInstance(instance: Application) {
            Application.instance = instance
        }
    }

    lateinit var credentialsManager: CredentialsManager

    /**
     * Contact information of the current gym, if known
     */
    fun getGymContact(): Contact? {
        // This is null when gymInfo or its contact is null.
        return credentialsManager.gymInfo?.contact
    }

    fun getCurrentGym(): Gym? {
        // This returns the first gym whose id matches currentGymId. A null gym list or no match
        // gives null.
        credentialsManager.gyms?.forEach {
            if (it.id == credentialsManager.currentGymId)
                return it
        }
        return null
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex has to be installed here, before onCreate runs, because classes in secondary
        // dex files cannot be loaded until then.
        MultiDex.install(this)
    }




    override fun onCreate() {
        super.onCreate()
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // The instance is assigned right after super.onCreate so that code run from the later
        // steps can already read it.
        assignInstance(this)
        // Subclass dependencies are set up before the credentials manager and the libraries are
        // created, so anything they register is already in place for those steps.
        setupDependencies()

        // Make sure we have an instance of credentials manager for later use
        credentialsManager = CredentialsManager.getInstance(applicationContext)
        Application.packageName = packageName
        // Store off the locale
        localeName = when {
            // The locale is taken from the system resources, so it reflects the device setting and
            // not the stored language applied later.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> Resources.getSystem().configuration.locales[0].toString()
            else -> Resources.getSystem().configuration.locale.toString()
        }

        // Initialize libraries
        initLibraries()

        // Set some more static variables
        try {
            // If the package is not found, the versionName lateinit stays unset and versionCode
            // stays 0.
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            versionName = packageInfo.versionName
            versionCode = packageInfo.versionCode

        } catch (e: PackageManager.NameNotFoundException) {
            Timber.e(e, "PackageInfo Not Found")
        }

        // The stored language is applied after the libraries start but before the notification
        // channel is created, so the channel name and description are read from resources in the
        // chosen locale.
        applyStoredLanguage()

        // Perform housekeeping
        AppStartup.initialize()

        // Make sure all icon fonts that we are using are added prior to launch

        Iconify.with(FontAwesomeModule())

        // Create a notification channel
        createNotificationChannel()
    }

    private fun initLibraries() {

        AppHolder.init(this)
        MbObjectCache.init(this)

        // Wire the sales API to the data layer
        SalesApi.initialize(this, MbDataService.getServiceInstance().getSalesApiConfig(), MbSalesDelegate())
        SalesApi.setObjectCache(MbObjectCache.getInstance())
        SalesApi.setDataService(MbDataService.getServiceInstance())

        ProviderRegistry.register(ContextProvider(this))
    }


    /**
     * Read the stored language preference and set the application's locale
     */
    fun applyStoredLanguage() {
        // A missing preference reads as "", which selects the system locale in setLanguage.
        val language = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString(getString(R.string.preference_key_language), "")
        Timber.d("Language selected: %s", language)
        setLanguage(language)
    }

    /**
     * Hook for subclasses to set up extra dependencies at the start of onCreate
     */
    protected open fun setupDependencies() {

    }

    /**
     * Whether exactly one gym is configured
     */
    fun hasSingleGym(): Boolean {
        val gyms = credentialsManager.gyms
        // A null list counts as not having a single gym.
        return gyms != null && gyms.size == 1
    }

    /**
     * Evaluate whether or not the tutorial should show
     */
    fun showTutorialIfNeeded() {
        withTutorialPrefs {
            AppPreferenceUpdater.update(this)
        }
    }

    /**
     * Disable the tutorial
     */
    fun disableTutorial() {
        withTutorialPrefs { sharedPref ->
            sharedPref.edit()
                    .putBoolean("com.weldaza.fma.APPLICATION_SHOW_TUTORIAL_KEY", false)
                    .apply()
        }
    }

    private fun withTutorialPrefs(block: (SharedPreferences) -> Unit) {
        // Access shared preference file containing our application settings
        val sharedPref = getSharedPreferences("FMAPref", Context.MODE_PRIVATE)

        // See if we need to show the tutorial.
        if (sharedPref.getBoolean("com.weldaza.fma.APPLICATION_SHOW_TUTORIAL_KEY", true)) {
            block.invoke(sharedPref)
        }
    }

    /**
     * Make the given locale the default and apply it to the application's resources
     *
     * @param locale The locale to apply
     */
    private fun setLocale(locale: Locale) {
        Timber.d("Locale selected: %s", locale)
        // The JVM default is changed as well as the resources, so formatting that relies on
        // Locale.getDefault follows the same language.
        Locale.setDefault(locale)
        // A fresh Configuration is used, so only the locale fields are set in the update below.
        val configuration = Configuration()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(LocaleList(locale))
        } else {
            configuration.locale = locale
        }
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    /**
     * Set the language and reset the application's locale.
     * Codes with a country part:
     * Chinese (Simplified) -> zh_CN
     * Chinese (Traditional) -> zh_TW
     * French (Canada) -> fr_CA
     * German (Switzerland) -> de_CH
     * Portuguese (Brazil) -> pt_BR
     *
     * All others should be standard 2-letter codes. An empty or missing code uses the system locale.
     *
     * @param language The language code, optionally followed by an underscore and a 2 letter
     * country code
     */
    fun setLanguage(language: String?) {
        // Get the locale from what was passed in (or application's default)
        val locale = when {
            // A null or empty code uses the first system locale, not the current default. That is
            // why calling this again after an earlier setLocale can still return to the system
            // language.
            language.isNullOrEmpty() -> when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> Resources.getSystem().configuration.locales[0] // Take the first locale
                else -> Resources.getSystem().configuration.locale
            }
            else -> when (language) {
                "zh_TW" -> Locale.TRADITIONAL_CHINESE
                "zh_CN" -> Locale.SIMPLIFIED_CHINESE
                "fr_CA" -> Locale.CANADA_FRENCH
                "de_CH" -> Locale("de", "CH")
                "pt_BR" -> Locale("pt", "BR")
                else -> Locale(language)
            }
        }
        setLocale(locale)
    }

    fun createNotificationChannel() {
        // Create the NotificationChannel for APIs >= Oreo
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            // Notification channels exist only on Oreo and later. Earlier versions return without
            // doing anything.
            return

        val sound = getString(R.string.preference_key_notification_sound)
        // A missing or empty stored sound falls back to the system default notification sound.
        val soundUri = PreferenceManager.getDefaultSharedPreferences(this).getString(sound, null)
        Timber.d("Registering Notification Channel with sound %1\$s", soundUri)
        val uri = when {
            soundUri.isNullOrEmpty() -> Settings.System.DEFAULT_NOTIFICATION_URI
            else -> Uri.parse(soundUri)
        }

        // The channel id "default" stays fixed. Creating a channel with an existing id only
        // updates its name and description, so a changed sound preference does not reach a channel
        // that already exists.
        val notificationChannel = NotificationChannel("default", getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT)
        notificationChannel.description = getString(R.string.notification_channel_description)
        notificationChannel.enableVibration(true)
        notificationChannel.setSound(uri, AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())

        // If the notification service is unavailable, no channel is created and nothing fails.
        getSystemService(Context.NOTIFICATION_SERVICE)?.let {
            (it as NotificationManager).createNotificationChannel(notificationChannel)
        }
    }
}
