package com.example.jlptn3study.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface WordDao {
    @Query("SELECT * FROM words ORDER BY id")
    fun observeAll(): Flow<List<WordEntity>>

    @Query("SELECT * FROM words ORDER BY id")
    suspend fun getAll(): List<WordEntity>

    @Query("SELECT * FROM words WHERE id = :id")
    suspend fun getById(id: Int): WordEntity?

    @Query("SELECT COUNT(*) FROM words")
    suspend fun count(): Int

    /**
     * A word with an existing id is overwritten rather than failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(words: List<WordEntity>)

    /**
     * The inner join drops words with no word_status row. now is fixed per call, so words that
     * come due later need a new call.
     */
    @Query("SELECT w.*, p.correctCount, p.wrongCount, p.streakCount, p.lastStudiedAt, p.nextReviewAt, p.memorized FROM words w INNER JOIN word_status p ON w.id = p.wordId WHERE p.nextReviewAt <= :now ORDER BY p.nextReviewAt")
    fun observeTodayWords(now: Long): Flow<List<WordWithStatus>>
}
