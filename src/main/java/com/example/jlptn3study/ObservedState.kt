package com.example.jlptn3study

import com.example.jlptn3study.data.StudyHistoryEntity
import com.example.jlptn3study.data.StudySummary
import com.example.jlptn3study.data.WordEntity
import com.example.jlptn3study.data.WordWithStatus

// 저장소에서 관찰한 학습 데이터를 한 번에 묶어 둡니다.
internal data class ObservedState(
    val words: List<WordEntity>,
    val todayWords: List<WordWithStatus>,
    val wrongWords: List<WordWithStatus>,
    val recentHistory: List<StudyHistoryEntity>,
    val summary: StudySummary
)
