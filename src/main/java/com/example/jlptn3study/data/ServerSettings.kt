/*
 * Holds a server address and API key, each with a default value.
 */
package com.example.jlptn3study.data

data class ServerSettings(
    val serverUrl: String = "https://study-server.example",
    val apiKey: String = SettingsStore.DEFAULT_API_KEY,
)
