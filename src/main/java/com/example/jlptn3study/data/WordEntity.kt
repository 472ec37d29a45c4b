/*
 * Room entity for the words table: one row per word, keyed by id, holding its text fields and an
 * example pair.
 */
package com.example.jlptn3study.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "words")
data class WordEntity(
    @PrimaryKey val id: Int,
    val level: String,
    val japanese: String,
    val reading: String,
    val meaningKo: String,
    val exampleJa: String,
    val exampleKo: String
)
