package com.example.jlptn3study

import com.example.jlptn3study.data.WordEntity

// 4지선다 퀴즈의 현재 문제와 선택 상태입니다.
data class QuizState(
    val word: WordEntity? = null,
    val options: List<String> = emptyList(),
    val selected: String? = null,
    val answered: Boolean = false,
    val readingVisible: Boolean = false,
    val readingHintUsed: Boolean = false,
    val startedAt: Long = System.currentTimeMillis()
)
