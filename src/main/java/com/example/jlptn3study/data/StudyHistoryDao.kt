/*
 * Room DAO over the study_history table that inserts answers and streams recent rows and a
 * summary. Syncing reads pending rows oldest first, then clears their flag by id through
 * markSynced.
 */
package com.example.jlptn3study.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface StudyHistoryDao {
    @Insert
    suspend fun insert(history: StudyHistoryEntity): Long

    @Query("SELECT * FROM study_history ORDER BY studiedAt DESC LIMIT :limit")
    fun observeRecent(limit: Int = 30): Flow<List<StudyHistoryEntity>>

    @Query("SELECT * FROM study_history WHERE syncPending = 1 ORDER BY studiedAt ASC")
    suspend fun getPendingSync(): List<StudyHistoryEntity>

    @Query("UPDATE study_history SET syncPending = 0 WHERE id IN (:ids)")
    suspend fun markSynced(ids: List<Long>)

    /**
     * COALESCE turns the NULL that SUM gives over zero rows into 0, and memorizedCount counts a
     * word once however many times it was answered correctly.
     */
    @Query(
        "SELECT " +
            "COUNT(*) AS totalCount, " +
            "COALESCE(SUM(CASE WHEN isCorrect = 1 THEN 1 ELSE 0 END), 0) AS correctCount, " +
            "COALESCE(SUM(CASE WHEN isCorrect = 0 THEN 1 ELSE 0 END), 0) AS wrongCount, " +
            "COUNT(DISTINCT CASE WHEN isCorrect = 1 THEN wordId END) AS memorizedCount, " +
            "COALESCE(SUM(CASE WHEN syncPending = 1 THEN 1 ELSE 0 END), 0) AS pendingSyncCount " +
            "FROM study_history"
    )
    fun observeSummary(): Flow<StudySummary>
}
