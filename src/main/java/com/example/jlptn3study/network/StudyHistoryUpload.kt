/*
 * One answered question for upload, with the clientUuid and localHistoryId fields that BulkResult
 * also carries.
 */
package com.example.jlptn3study.network

data class StudyHistoryUpload(
    val clientUuid: String,
    val localHistoryId: Long,
    val wordId: Int,
    val studiedAt: String,
    val questionType: String,
    val isCorrect: Boolean,
    val selectedAnswer: String,
    val correctAnswer: String,
    val elapsedMs: Long
)
