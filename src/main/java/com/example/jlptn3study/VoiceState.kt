/*
 * Holds one voice-answer round as an immutable value; copy() keeps the first startedAt, since its
 * default runs only at construction.
 */
package com.example.jlptn3study

import com.example.jlptn3study.data.WordEntity

data class VoiceState(
    val word: WordEntity? = null,
    val recognizedText: String = "",
    val answered: Boolean = false,
    val isCorrect: Boolean = false,
    val readingVisible: Boolean = false,
    val readingHintUsed: Boolean = false,
    val elapsedMs: Long = 0L,
    val startedAt: Long = System.currentTimeMillis(),
)
