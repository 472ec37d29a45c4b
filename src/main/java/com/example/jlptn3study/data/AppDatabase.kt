/*
 * Room database with three entity tables at schema version 8, exposing one DAO per table; create
 * opens it on the file jlpt_n3_study.db.
 */
package com.example.jlptn3study.data

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [WordEntity::class, StudyHistoryEntity::class, WordStatusEntity::class], version = 8, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun wordDao(): WordDao
    abstract fun studyHistoryDao(): StudyHistoryDao
    abstract fun wordStatusDao(): WordStatusDao

    companion object {
        /**
         * Each call builds a new database object, so repeated calls yield separate instances over
         * the same file.
         */
        fun create(context: Context): AppDatabase = Room.databaseBuilder(context, AppDatabase::class.java, "jlpt_n3_study.db").build()
    }
}
