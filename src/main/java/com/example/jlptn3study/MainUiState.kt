package com.example.jlptn3study

import com.example.jlptn3study.data.ServerSettings
import com.example.jlptn3study.data.StudyHistoryEntity
import com.example.jlptn3study.data.StudySummary
import com.example.jlptn3study.data.WordEntity
import com.example.jlptn3study.data.WordWithStatus

// 화면이 그려지는 데 필요한 상태를 한 덩어리로 묶습니다.
data class MainUiState(
    val screen: AppScreen = AppScreen.Home,
    val words: List<WordEntity> = emptyList(),
    val todayWords: List<WordWithStatus> = emptyList(),
    val wrongWords: List<WordWithStatus> = emptyList(),
    val recentHistory: List<StudyHistoryEntity> = emptyList(),
    val summary: StudySummary = StudySummary(0, 0, 0, 0, 0),
    val settings: ServerSettings = ServerSettings(),
    val message: String = "",
    val cardIndex: Int = 0,
    val cardBackVisible: Boolean = false,
    val quiz: QuizState = QuizState(),
    val voice: VoiceState = VoiceState(),
    val voiceIndex: Int = 0,
    val syncing: Boolean = false
)
