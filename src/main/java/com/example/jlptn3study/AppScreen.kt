package com.example.jlptn3study

// 앱 안에서 사용하는 화면 목록입니다.
enum class AppScreen(val title: String) {
    /**
     * Home is the screen MainUiState starts on by default.
     */
    Home("메인"),
    Words("단어장"),
    Cards("카드 암기"),
    Quiz("4지선다 퀴즈"),
    Voice("음성 입력"),
    Wrong("오답노트"),
    Stats("학습 통계"),
    Settings("설정")
}
