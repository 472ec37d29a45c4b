/*
 * Room row for one answered question, whose id is generated when left 0 and which starts with
 * syncPending true until markSynced clears it.
 */
package com.example.jlptn3study.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "study_history")
data class StudyHistoryEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val clientUuid: String,
    val wordId: Int,
    val studiedAt: Long,
    val questionType: String,
    val isCorrect: Boolean,
    val selectedAnswer: String,
    val correctAnswer: String,
    val elapsedMs: Long,
    val syncPending: Boolean = true
)
