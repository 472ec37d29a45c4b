/*
 * Row of the words-to-word_status left join: word columns are non-null, while status columns are
 * nullable since a word may lack a status row.
 */
package com.example.jlptn3study.data

data class WordWithStatus(
    val id: Int,
    val level: String,
    val japanese: String,
    val reading: String,
    val meaningKo: String,
    val exampleJa: String,
    val exampleKo: String,
    val correctCount: Int?,
    val wrongCount: Int?,
    val streakCount: Int?,
    val lastStudiedAt: Long?,
    val nextReviewAt: Long?,
    val memorized: Boolean?
)
