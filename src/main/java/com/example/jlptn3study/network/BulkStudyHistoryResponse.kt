/*
 * Bulk upload reply with saved and duplicate counts plus per-item results.
 */
package com.example.jlptn3study.network

data class BulkStudyHistoryResponse(
    val savedCount: Int,
    val duplicateCount: Int,
    val results: List<BulkResult>
)
