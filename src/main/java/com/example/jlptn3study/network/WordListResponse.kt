/*
 * Response body of getWords, holding the downloaded words in items.
 */
package com.example.jlptn3study.network

data class WordListResponse(
    val items: List<WordDownload>
)
