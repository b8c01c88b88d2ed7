/*
 * Turns each API call into a LiveData of Resource states for the screens to observe. Each getter
 * builds a new LiveData, so each call sends its own request on the IO dispatcher once it is
 * observed.
 */
package com.garnorio.xnxxvpnpro.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.garnorio.xnxxvpnpro.network.Resource
import com.garnorio.xnxxvpnpro.network.RetrofitBuilder
import kotlinx.coroutines.Dispatchers

class MainViewModel : ViewModel() {

    private val api = RetrofitBuilder.apiServices

    fun getAds() = load { api.getAds() }

    fun getSettings() = load { api.getSettings() }

    fun getServerFree() = load { api.getServerFree() }

    fun getServerPremium() = load { api.getServerPremium() }

    /** Emits LOADING, then SUCCESS with the answer or ERROR with what went wrong. */
    private fun <T> load(call: suspend () -> T) = liveData(Dispatchers.IO) {
        emit(Resource.loading())
        try {
            // Any exception, such as a network or parse failure, becomes ERROR with its message,
            // which may be null.
            emit(Resource.success(call()))
        } catch (e: Exception) {
            emit(Resource.error<T>(e.message))
        }
    }
}
