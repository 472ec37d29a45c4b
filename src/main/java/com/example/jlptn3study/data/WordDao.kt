package com.example.jlptn3study.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface WordDao {
    @Query("SELECT * FROM words ORDER BY day, sequence")
    fun observeAll(): Flow<List<WordEntity>>

    @Query("SELECT * FROM words ORDER BY day, sequence")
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
     * The inner join drops words with no word_progress row. now is fixed per call, so words that
     * come due later need a new call.
     */
    @Query("SELECT w.*, p.intervalDays, p.easeFactor, p.dueAt, p.repetitions, p.lapses FROM words w INNER JOIN word_progress p ON w.id = p.wordId WHERE p.dueAt <= :now ORDER BY p.dueAt")
    fun observeTodayWords(now: Long): Flow<List<WordWithStatus>>
}
