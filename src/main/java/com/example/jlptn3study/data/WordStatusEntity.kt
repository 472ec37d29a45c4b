/*
 * Room entity holding one study-progress row per word, keyed by wordId; its defaults describe an
 * unstudied word with no timestamps and not memorized.
 */
package com.example.jlptn3study.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "word_status")
data class WordStatusEntity(
    @PrimaryKey val wordId: Int,
    val correctCount: Int = 0,
    val wrongCount: Int = 0,
    val streakCount: Int = 0,
    val lastStudiedAt: Long? = null,
    val nextReviewAt: Long? = null,
    val memorized: Boolean = false
)
