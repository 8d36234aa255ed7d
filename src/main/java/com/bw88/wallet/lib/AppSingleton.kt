package com.bw88.wallet.lib

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

object AppSingleton {
    enum class Currency { myr, usd }

    /**
     * The currency of the app's region; it picks the deposit screen.
     */
    var currency = Currency.myr

    fun getDataStore(context: Context): DataStore<Preferences> = context.applicationContext.dataStore
}
