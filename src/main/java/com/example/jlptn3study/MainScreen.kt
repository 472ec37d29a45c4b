/*
 * Draws the whole app as one scrolling column chosen by state.screen: Home shows one button per
 * other screen, each other screen has its own composable, and every screen except Home ends with a
 * button back to Home. The composables only read MainUiState and send every action to
 * MainViewModel. The one exception is the settings form, which keeps edits locally until they are
 * saved. The quiz and voice screens each own a TextToSpeech from rememberTts. Speech recognition
 * is left to the startSpeech callback that the activity passes in.
 */
package com.example.jlptn3study

import android.speech.tts.TextToSpeech
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import java.util.Locale

// 현재 화면 제목, 메시지 한 줄, 화면 내용, 메인으로 돌아가는 버튼을 그립니다. 화면이 바뀌면 맨 위부터 보입니다.
@Composable
fun MainScreen(state: MainUiState, viewModel: MainViewModel, startSpeech: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(remember(state.screen) { ScrollState(0) }).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(state.screen.title, style = MaterialTheme.typography.headlineSmall)
        if (state.message.isNotEmpty()) Text(state.message)
        when (state.screen) {
            // Buttons follow the declaration order of AppScreen.entries, skipping Home itself.
            AppScreen.Home -> AppScreen.entries.filter { it != AppScreen.Home }.forEach { screen ->
                Button(onClick = { viewModel.moveTo(screen) }) { Text(screen.title) }
            }
            AppScreen.Words -> WordsScreen(state)
            AppScreen.Cards -> CardsScreen(state, viewModel)
            AppScreen.Quiz -> QuizScreen(state.quiz, viewModel)
            AppScreen.Voice -> VoiceScreen(state.voice, viewModel, startSpeech)
            AppScreen.Wrong -> WrongScreen(state)
            AppScreen.Stats -> StatsScreen(state)
            AppScreen.Settings -> SettingsScreen(state, viewModel)
        }
        if (state.screen != AppScreen.Home) {
            Button(onClick = { viewModel.moveTo(AppScreen.Home) }) { Text("메인으로") }
        }
    }
}

@Composable
private fun WordsScreen(state: MainUiState) {
    state.words.forEach { word ->
        Text("${word.japanese} (${word.reading}) ${word.meaningKo}")
        Text("${word.exampleJa} / ${word.exampleKo}")
    }
}

@Composable
private fun CardsScreen(state: MainUiState, viewModel: MainViewModel) {
    // Text returns Unit, so this draws the placeholder and leaves the composable early when there
    // is no current card.
    val word = viewModel.currentCardWord() ?: return Text("단어가 없습니다.")
    Text(word.japanese, style = MaterialTheme.typography.displaySmall)
    // Only the front is drawn until showCardBack sets cardBackVisible.
    if (state.cardBackVisible) {
        Text("${word.reading} · ${word.meaningKo}")
        Text("${word.exampleJa} / ${word.exampleKo}")
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Button(onClick = viewModel::showCardBack) { Text("뒤집기") }
        Button(onClick = viewModel::nextCard) { Text("다음") }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Button(onClick = { viewModel.markCardStudied(true) }) { Text("알아요") }
        Button(onClick = { viewModel.markCardStudied(false) }) { Text("몰라요") }
    }
}

@Composable
private fun QuizScreen(quiz: QuizState, viewModel: MainViewModel) {
    val word = quiz.word ?: return Text("단어가 없습니다.")
    val tts = rememberTts()
    Text(word.japanese, style = MaterialTheme.typography.displaySmall)
    if (quiz.readingVisible) Text(word.reading)
    quiz.options.forEach { option ->
        val mark = when {
            !quiz.answered -> ""
            option == word.meaningKo -> "✓ "
            option == quiz.selected -> "✗ "
            else -> ""
        }
        Button(onClick = { viewModel.answerQuiz(option) }) { Text(mark + option) }
    }
    // remember keyed on viewModel reuses the same callback objects across recompositions and
    // replaces them only if the view model changes.
    val markHeard = remember(viewModel) { MarkQuizReadingHeardRef(viewModel) }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Button(onClick = remember(viewModel) { ShowQuizReadingRef(viewModel) }) { Text("읽기 보기") }
        // Speaks first and then reports the hearing. The quiz test shows the reading appearing
        // after 듣기.
        Button(onClick = { tts.speakJapanese(word.japanese); markHeard() }) { Text("듣기") }
    }
    Button(onClick = remember(viewModel) { NewQuizRef(viewModel) }) { Text("다음 문제") }
}

@Composable
private fun VoiceScreen(voice: VoiceState, viewModel: MainViewModel, startSpeech: () -> Unit) {
    val word = voice.word ?: return Text("단어가 없습니다.")
    val tts = rememberTts()
    Text(word.japanese, style = MaterialTheme.typography.displaySmall)
    // The reading shows if either flag is set, so it stays visible after a hint.
    if (voice.readingVisible || voice.readingHintUsed) Text(word.reading)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Button(onClick = viewModel::previousVoice) { Text("이전") }
        Button(onClick = viewModel::nextVoiceManual) { Text("다음") }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Button(onClick = viewModel::showVoiceReading) { Text("읽기 보기") }
        Button(onClick = { tts.speakJapanese(word.japanese); viewModel.markVoiceReadingHeard() }) { Text("듣기") }
    }
    // 말하기 is offered only until an answer is recorded; after that, the result and a button for the
    // next question replace it.
    if (!voice.answered) {
        Button(onClick = startSpeech) { Text("말하기") }
    } else {
        Text("인식한 말: ${voice.recognizedText}")
        Text(if (voice.isCorrect) "정답" else "오답 (정답: ${word.meaningKo})")
        // Milliseconds become seconds as a decimal, for example 2500 becomes "2.5초".
        Text("걸린 시간: ${voice.elapsedMs / 1000.0}초")
        Button(onClick = viewModel::newVoice) { Text("다음 문제") }
    }
}

@Composable
private fun WrongScreen(state: MainUiState) {
    if (state.wrongWords.isEmpty()) Text("틀린 단어가 없습니다.")
    state.wrongWords.forEach { word ->
        Text("${word.japanese} (${word.reading}) ${word.meaningKo}")
        // Missing counts show as 0, and a null memorized flag is treated as not memorized.
        Text("정답 ${word.correctCount ?: 0}회 · 오답 ${word.wrongCount ?: 0}회" + if (word.memorized == true) " · 암기함" else "")
    }
}

@Composable
private fun StatsScreen(state: MainUiState) {
    val summary = state.summary
    Text("전체 ${summary.totalCount} · 정답 ${summary.correctCount} · 오답 ${summary.wrongCount}")
    Text("암기 ${summary.memorizedCount} · 동기화 대기 ${summary.pendingSyncCount}")
    state.recentHistory.forEach { history ->
        val japanese = state.words.find { it.id == history.wordId }?.japanese ?: "#${history.wordId}"
        Text(
            "$japanese · ${history.questionType} · ${history.selectedAnswer} · " +
                (if (history.isCorrect) "정답" else "오답") + " · " + (if (history.syncPending) "대기" else "동기화됨"),
        )
    }
}

@Composable
private fun SettingsScreen(state: MainUiState, viewModel: MainViewModel) {
    // Keyed on state.settings, so the typed text is kept across recompositions but resets to the
    // saved values whenever a new settings object arrives.
    var serverUrl by remember(state.settings) { mutableStateOf(state.settings.serverUrl) }
    var apiKey by remember(state.settings) { mutableStateOf(state.settings.apiKey) }
    OutlinedTextField(serverUrl, { serverUrl = it }, label = { Text("서버 주소") })
    OutlinedTextField(apiKey, { apiKey = it }, label = { Text("API 키") })
    Button(onClick = { viewModel.saveSettings(serverUrl, apiKey) }) { Text("저장") }
    Button(onClick = viewModel::refreshWords) { Text("서버 단어 가져오기") }
    // Disabled while state.syncing is true, so a second sync cannot be started from the screen
    // during one.
    Button(onClick = viewModel::sync, enabled = !state.syncing) { Text("동기화") }
}

// 화면마다 하나의 음성 엔진을 두고, 화면을 떠나면 TtsDisposable로 해제합니다.
@Composable
private fun rememberTts(): TextToSpeech {
    val context = LocalContext.current
    val tts = remember { TextToSpeech(context) {} }
    DisposableEffect(tts) { TtsDisposable(tts) }
    return tts
}

private fun TextToSpeech.speakJapanese(text: String) {
    // The language is set on every call, before speaking. QUEUE_FLUSH drops anything still queued,
    // and the text itself serves as the utterance id.
    language = Locale.JAPANESE
    speak(text, TextToSpeech.QUEUE_FLUSH, null, text)
}
