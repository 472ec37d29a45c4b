/*
 * Holds the columns of observeSummary, matched to its column aliases by name.
 */
package com.example.jlptn3study.data

data class StudySummary(
    val totalCount: Int,
    val correctCount: Int,
    val wrongCount: Int,
    val memorizedCount: Int,
    val pendingSyncCount: Int
)
