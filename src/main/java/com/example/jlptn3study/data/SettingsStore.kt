/*
 * Stores the server URL and API key in a preferences DataStore named "settings" and exposes them
 * as a Flow of ServerSettings, using the companion defaults for absent keys. save normalizes its
 * input before writing, and fillDefaultIfBlank writes the defaults into missing or blank slots.
 */
package com.example.jlptn3study.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

private val Context.dataStore by preferencesDataStore(name = "settings")

class SettingsStore(private val context: Context) {
    private val serverUrlKey = stringPreferencesKey("server_url")
    private val apiKeyKey = stringPreferencesKey("api_key")

    // A stored blank string passes through as is, since only an absent key falls back to the
    // default.
    val settings: Flow<ServerSettings> = context.dataStore.data.map { preferences ->
        ServerSettings(
            serverUrl = preferences[serverUrlKey] ?: DEFAULT_SERVER_URL,
            apiKey = preferences[apiKeyKey] ?: DEFAULT_API_KEY
        )
    }

    suspend fun save(serverUrl: String, apiKey: String) {
        context.dataStore.edit { preferences ->
            preferences[serverUrlKey] = serverUrl.trim().trimEnd('/')
            preferences[apiKeyKey] = apiKey.trim()
        }
    }

    suspend fun fillDefaultIfBlank() {
        context.dataStore.edit { preferences ->
            if (preferences[serverUrlKey].isNullOrBlank()) {
                preferences[serverUrlKey] = DEFAULT_SERVER_URL
            }
            if (preferences[apiKeyKey].isNullOrBlank()) {
                preferences[apiKeyKey] = DEFAULT_API_KEY
            }
        }
    }

    companion object {
        const val DEFAULT_SERVER_URL = "https://study.example"
        const val DEFAULT_API_KEY = "YOUR_API_KEY"
    }
}
