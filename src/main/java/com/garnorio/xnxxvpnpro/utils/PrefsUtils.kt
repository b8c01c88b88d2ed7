/*
 * Stores and reads back the API's answers and the chosen server as JSON strings under fixed
 * preference keys, converting them with one shared Gson. When a key was never written, getAds
 * gives null and getFreeServers an empty list.
 */
package com.garnorio.xnxxvpnpro.utils

import com.garnorio.xnxxvpnpro.model.ItemAds
import com.garnorio.xnxxvpnpro.model.ItemServer
import com.garnorio.xnxxvpnpro.model.ItemSettings
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs

/** Keeps the API's answers and the chosen server as JSON in the app's preferences. */
object PrefsUtils {
    private const val ADS = "ads"
    private const val SETTINGS = "settings"
    private const val FREE_SERVERS = "free_servers"
    private const val PREMIUM_SERVERS = "premium_servers"
    private const val SERVER = "server"
    private const val FIRST = "first"

    private val gson = Gson()

    fun saveAds(ads: ItemAds) = Prefs.putString(ADS, gson.toJson(ads))

    /**
     * Gson turns the null default into null, so this returns null until saveAds has run.
     */
    fun getAds(): ItemAds? = gson.fromJson(Prefs.getString(ADS, null), ItemAds::class.java)

    fun saveSettings(settings: ItemSettings) = Prefs.putString(SETTINGS, gson.toJson(settings))

    fun saveFreeServers(servers: ItemServer) = Prefs.putString(FREE_SERVERS, gson.toJson(servers))

    /**
     * The "[]" default parses to an empty list, so a fresh install yields no servers rather than
     * null.
     */
    fun getFreeServers(): ItemServer = gson.fromJson(Prefs.getString(FREE_SERVERS, "[]"), ItemServer::class.java)

    fun savePremiumServers(servers: ItemServer) = Prefs.putString(PREMIUM_SERVERS, gson.toJson(servers))

    fun containsFirst() = Prefs.contains(FIRST)

    /** The chosen server, picked in the server list. */
    fun saveServer(server: ItemServer.Server) = Prefs.putString(SERVER, gson.toJson(server))

    /**
     * Tells whether a chosen server has been saved for getServer to parse.
     */
    fun containsServer() = Prefs.contains(SERVER)

    fun getServer(): ItemServer.Server = gson.fromJson(Prefs.getString(SERVER, null), ItemServer.Server::class.java)
}
