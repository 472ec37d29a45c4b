/*
 * One item's outcome in a bulk upload; both identifiers are nullable.
 */
package com.example.jlptn3study.network

data class BulkResult(
    val inserted: Boolean,
    val clientUuid: String?,
    val localHistoryId: Long?
)
