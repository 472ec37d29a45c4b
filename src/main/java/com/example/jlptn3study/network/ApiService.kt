/*
 * Declares Retrofit suspend calls that download the word list and bulk-upload study history, each
 * sending the caller's API key in the X-API-KEY header.
 */
package com.example.jlptn3study.network

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface ApiService {

    @GET("/api/words")
    suspend fun getWords(
        @Header("X-API-KEY") apiKey: String
    ): WordListResponse

    @POST("/api/study-history/bulk")
    suspend fun uploadStudyHistory(
        @Header("X-API-KEY") apiKey: String,
        @Body request: BulkStudyHistoryRequest
    ): BulkStudyHistoryResponse
}
