/*
 * One word from the word list; only id, level and japanese are non-nullable.
 */
package com.example.jlptn3study.network

data class WordDownload(
    val id: Int,
    val level: String,
    val japanese: String,
    val reading: String?,
    val meaningKo: String?,
    val exampleJa: String?,
    val exampleKo: String?
)
