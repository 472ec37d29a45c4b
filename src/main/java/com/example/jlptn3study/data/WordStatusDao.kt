/*
 * Room DAO for per-word study progress: it writes and reads single word_status rows and streams
 * wrong-answered words joined with their status.
 */
package com.example.jlptn3study.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface WordStatusDao {
    /**
     * REPLACE makes this an upsert: an existing row with the same wordId is replaced whole, so
     * pass every field.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(status: WordStatusEntity)

    @Query("SELECT * FROM word_status WHERE wordId = :wordId")
    suspend fun get(wordId: Int): WordStatusEntity?

    @Query(
        """
        SELECT w.id, w.level, w.japanese, w.reading, w.meaningKo, w.exampleJa, w.exampleKo,
                s.correctCount, s.wrongCount, s.streakCount, s.lastStudiedAt, s.nextReviewAt, s.memorized
        FROM words w
        LEFT JOIN word_status s ON w.id = s.wordId
        WHERE COALESCE(s.wrongCount, 0) > 0
        ORDER BY COALESCE(s.memorized, 0) ASC,
                    CASE WHEN s.lastStudiedAt IS NOT NULL AND s.wrongCount > s.correctCount THEN 0 ELSE 1 END ASC,
                    CASE WHEN s.lastStudiedAt IS NULL THEN 0 ELSE 1 END ASC,
                    s.lastStudiedAt DESC,
                    CASE WHEN s.wrongCount > s.correctCount THEN 0 ELSE 1 END ASC,
                    s.wrongCount DESC,
                    w.id ASC
        """
    )
    /**
     * Only words with wrongCount above 0 appear; order is not-memorized first, then studied words
     * wrong more than right, then never-studied, then newest study, wrongCount, id.
     */
    fun observeWrongWords(): Flow<List<WordWithStatus>>
}
