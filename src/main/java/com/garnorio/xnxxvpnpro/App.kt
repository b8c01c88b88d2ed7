/*
 * Sets up process-wide state when the application starts: it keeps itself in a static instance,
 * initializes the networking library and builds the preferences store, so other code can log,
 * toast and read prefs.
 */
package com.garnorio.xnxxvpnpro

import android.app.Application
import android.content.Context
import android.os.StrictMode
import android.util.Log
import android.widget.Toast

import com.androidnetworking.AndroidNetworking
import com.pixplicity.easyprefs.library.Prefs

class App : Application() {

    companion object {
        lateinit var instance: App

        fun log(any: Any) {
            Log.e("xxxx : ", " $any")

        }

        fun toast(any: Any) {
            // Reads instance, so calling toast before onCreate has run throws because the lateinit
            // is still unset.
            Toast.makeText(instance.applicationContext, " $any", Toast.LENGTH_SHORT).show()
        }
    }


    override fun onCreate() {
        super.onCreate()
        instance = this

        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())

        AndroidNetworking.initialize(this)

        Prefs.Builder()
            .setContext(this)
            .setMode(Context.MODE_PRIVATE)
            .setPrefsName(packageName)
            .setUseDefaultSharedPreference(true)
            .build()
    }
}
