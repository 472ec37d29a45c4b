/*
 * Request body wrapping every study-history item sent in one bulk upload.
 */
package com.example.jlptn3study.network

data class BulkStudyHistoryRequest(
    val items: List<StudyHistoryUpload>
)
