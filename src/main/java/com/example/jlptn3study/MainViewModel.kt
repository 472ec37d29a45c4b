/*
 * Holds the state of a study app whose screens show flashcards, meaning quizzes and spoken-answer
 * drills over a word list. Five repository flows and the settings flow are merged with a private
 * MutableStateFlow of screen-local state into one uiState StateFlow for the UI to collect. Each
 * action reads the current snapshot from uiState and picks a word from today's words, or from all
 * words when today's list is empty. It then updates the local state. Graded answers also save a
 * result through the repository and start a history sync in the background. Construction seeds
 * sample words and then runs a first sync, and instances are built through the nested Factory.
 */
package com.example.jlptn3study

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.jlptn3study.data.StudyRepository
import com.example.jlptn3study.data.WordEntity
import com.example.jlptn3study.data.WordWithStatus
import kotlin.random.Random
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MainViewModel(private val repository: StudyRepository) : ViewModel() {
    /**
     * Screen-local state such as screen, card index, quiz, voice, message and syncing lives here,
     * and the action methods write only to it; its repository fields are overwritten by the
     * combine below.
     */
    private val localState = MutableStateFlow(MainUiState())
    /**
     * The five repository flows are first gathered into one value, because combine's typed lambda
     * overloads take at most five flows and uiState needs six sources in all.
     */
    private val observedState = combine(
        repository.words,
        repository.todayWords(),
        repository.wrongWords,
        repository.recentHistory,
        repository.summary,
    ) { words, todayWords, wrongWords, recentHistory, summary ->
        ObservedState(
            words = words,
            todayWords = todayWords,
            wrongWords = wrongWords,
            recentHistory = recentHistory,
            summary = summary,
        )
    }

    /**
     * Each emission copies the local state and overlays the repository data, so local fields such
     * as quiz and cardIndex pass through unchanged. The initial value is an empty MainUiState, and
     * upstream collection stops 5 s after the last subscriber leaves.
     */
    val uiState: StateFlow<MainUiState> = combine(
        localState,
        observedState,
        repository.settings,
    ) { local, observed, settings ->
        local.copy(
            words = observed.words,
            todayWords = observed.todayWords,
            wrongWords = observed.wrongWords,
            recentHistory = observed.recentHistory,
            summary = observed.summary,
            settings = settings,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), MainUiState())

    init {
        // Sample words are inserted before the first sync starts, since both calls run in order in
        // the same coroutine.
        viewModelScope.launch {
            repository.initializeSampleWords()
            sync()
        }
    }

    /**
     * Switching screens clears the message. Entering Quiz builds a fresh question, and entering
     * Voice restores the word at the saved voiceIndex.
     */
    fun moveTo(screen: AppScreen) {
        localState.value = localState.value.copy(screen = screen, message = "")
        if (screen == AppScreen.Quiz) newQuiz()
        if (screen == AppScreen.Voice) openVoice()
    }

    fun showCardBack() {
        localState.value = localState.value.copy(cardBackVisible = true)
    }

    fun nextCard() {
        // The card comes from today's words, else all words; the count is at least 1 so the
        // modulo never divides by zero when there are no words.
        val count = uiState.value.todayWords.ifEmpty { uiState.value.words }.size.coerceAtLeast(1)
        // Example: with 3 words and cardIndex 2, the next index is (2 + 1) % 3 = 0, and hiding the
        // back resets the new card to its front.
        localState.value = localState.value.copy(cardIndex = (localState.value.cardIndex + 1) % count, cardBackVisible = false)
    }

    fun markCardStudied(isCorrect: Boolean) {
        // Nothing is saved when there are no words. Inside the coroutine the save happens first,
        // then the background sync starts, then the card advances, so the card moves only after
        // the result is stored.
        val word = currentCardWord() ?: return
        viewModelScope.launch {
            // Card reviews record no timing, so elapsedMs is 0.
            repository.saveStudyResult(
                word = word,
                questionType = "card_review",
                isCorrect = isCorrect,
                selectedAnswer = if (isCorrect) word.meaningKo else "다시 복습",
                correctAnswer = word.meaningKo,
                elapsedMs = 0,
            )
            syncAfterStudy()
            nextCard()
        }
    }

    fun newQuiz() {
        // Today's words are preferred for the answer, but the three wrong meanings are drawn from
        // all words. With fewer than four words in total, fewer than four options appear.
        val todayWordEntities = uiState.value.todayWords.map { it.toWordEntity() }
        val words = if (todayWordEntities.isEmpty()) uiState.value.words else todayWordEntities
        if (words.isEmpty()) return
        val answer = words.random()
        val wrong = uiState.value.words.filter { it.id != answer.id }
            .shuffled(Random(System.nanoTime())).take(3).map { it.meaningKo }
        localState.value = localState.value.copy(
            quiz = QuizState(
                word = answer,
                options = (wrong + answer.meaningKo).shuffled(),
                startedAt = System.currentTimeMillis(),
            ),
        )
    }

    fun answerQuiz(option: String) {
        val quiz = uiState.value.quiz
        val word = quiz.word ?: return
        if (quiz.answered) return
        // answered is set synchronously, before the coroutine starts, so a second tap returns at
        // the answered check and the result is saved only once.
        localState.value = localState.value.copy(quiz = quiz.copy(selected = option, answered = true))
        viewModelScope.launch {
            val correct = option == word.meaningKo
            // The question type records whether the reading hint was shown before answering.
            repository.saveStudyResult(
                word = word,
                questionType = if (quiz.readingHintUsed) "meaning_quiz_with_reading" else "meaning_quiz_blind",
                isCorrect = correct,
                selectedAnswer = option,
                correctAnswer = word.meaningKo,
                elapsedMs = System.currentTimeMillis() - quiz.startedAt,
            )
            syncAfterStudy()
            localState.value = localState.value.copy(
                message = if (correct) "정답입니다." else "오답입니다. 정답: ${word.meaningKo}",
            )
        }
    }

    fun showQuizReading() {
        val quiz = uiState.value.quiz
        if (quiz.word == null || quiz.answered) return
        // Showing the reading marks the hint as used, which changes the saved question type.
        // markQuizReadingHeard below reveals the reading without setting that flag.
        localState.value = localState.value.copy(quiz = quiz.copy(readingHintUsed = true, readingVisible = true))
    }

    fun markQuizReadingHeard() {
        val quiz = uiState.value.quiz
        if (quiz.word == null || quiz.answered) return
        localState.value = localState.value.copy(quiz = quiz.copy(readingVisible = true))
    }

    fun newVoice() {
        // newVoice and nextVoiceManual both step forward by one through moveVoiceBy.
        moveVoiceBy(1)
    }

    fun openVoice() {
        val todayWordEntities = uiState.value.todayWords.map { it.toWordEntity() }
        val words = if (todayWordEntities.isEmpty()) uiState.value.words else todayWordEntities
        if (words.isEmpty()) return
        // Unlike moveVoiceBy, this keeps the saved index and restarts the timer. The index is
        // clamped into range in case the word list has shrunk since it was stored.
        val index = localState.value.voiceIndex.coerceIn(0, words.lastIndex)
        localState.value = localState.value.copy(
            voice = VoiceState(
                word = words[index],
                startedAt = System.currentTimeMillis(),
            ),
            voiceIndex = index,
            message = "",
        )
    }

    fun previousVoice() {
        moveVoiceBy(-1)
    }

    fun nextVoiceManual() {
        moveVoiceBy(1)
    }

    fun answerVoice(recognizedText: String) {
        val voice = uiState.value.voice
        val word = voice.word ?: return
        if (voice.answered) return
        viewModelScope.launch {
            // The spoken text is graded by isMeaningMatched. answered is stored only after the
            // save and the sync start have finished in the coroutine, together with the recognized
            // text and the elapsed time.
            val correct = isMeaningMatched(recognizedText, word.meaningKo)
            val elapsedMs = System.currentTimeMillis() - voice.startedAt
            repository.saveStudyResult(
                word = word,
                questionType = if (voice.readingHintUsed) "voice_answer_with_reading" else "voice_answer_blind",
                isCorrect = correct,
                selectedAnswer = recognizedText,
                correctAnswer = word.meaningKo,
                elapsedMs = elapsedMs,
            )
            syncAfterStudy()
            localState.value = localState.value.copy(
                voice = voice.copy(
                    answered = true,
                    isCorrect = correct,
                    recognizedText = recognizedText,
                    elapsedMs = elapsedMs,
                    readingHintUsed = true,
                ),
                message = if (correct) "정답입니다." else "오답입니다. 정답: ${word.meaningKo}",
            )
        }
    }

    fun showVoiceReading() {
        val voice = uiState.value.voice
        if (voice.word == null || voice.answered) return
        // As with the quiz, showing the reading sets readingHintUsed, while the heard variant
        // below only makes the reading visible.
        localState.value = localState.value.copy(voice = voice.copy(readingHintUsed = true, readingVisible = true))
    }

    fun markVoiceReadingHeard() {
        val voice = uiState.value.voice
        if (voice.word == null || voice.answered) return
        localState.value = localState.value.copy(voice = voice.copy(readingVisible = true))
    }

    fun saveSettings(serverUrl: String, apiKey: String) {
        viewModelScope.launch {
            repository.saveSettings(serverUrl, apiKey)
            // The confirmation message is written only after the repository call returns.
            localState.value = localState.value.copy(message = "설정을 저장했습니다.")
        }
    }

    fun refreshWords() {
        viewModelScope.launch {
            localState.value = localState.value.copy(message = "서버 단어를 가져오는 중입니다.")
            // The progress message is replaced by the repository's result string on success, or by
            // the exception message on failure, with a fixed text when that message is null.
            localState.value = localState.value.copy(
                message = repository.refreshWordsFromServer().getOrElse {
                    it.message ?: "서버 단어 가져오기에 실패했습니다."
                },
            )
        }
    }

    fun sync() {
        viewModelScope.launch {
            localState.value = localState.value.copy(syncing = true, message = "동기화 중입니다.")
            // syncing is true only between these two writes, and the result of syncPendingHistory
            // becomes the message either way.
            localState.value = localState.value.copy(
                syncing = false,
                message = repository.syncPendingHistory().getOrElse { throwable ->
                    throwable.message ?: "동기화에 실패했습니다."
                },
            )
        }
    }

    fun showMessage(message: String) {
        localState.value = localState.value.copy(message = message)
    }

    private fun syncAfterStudy() {
        viewModelScope.launch {
            // Unlike sync, this leaves syncing and the message alone on success and writes a
            // message only on failure. Callers continue without waiting for it.
            repository.syncPendingHistory().onFailure { throwable ->
                localState.value = localState.value.copy(message = throwable.message ?: "서버 자동 동기화에 실패했습니다.")
            }
        }
    }

    fun currentCardWord(): WordEntity? {
        val todayWordEntities = uiState.value.todayWords.map { it.toWordEntity() }
        val words = if (todayWordEntities.isEmpty()) uiState.value.words else todayWordEntities
        if (words.isEmpty()) return null
        // The source list is the same one nextCard counts. The index is clamped, so a list that
        // shrank after the index was set still yields a word.
        return words[localState.value.cardIndex.coerceIn(0, words.lastIndex)]
    }

    private fun moveVoiceBy(offset: Int) {
        val todayWordEntities = uiState.value.todayWords.map { it.toWordEntity() }
        val words = if (todayWordEntities.isEmpty()) uiState.value.words else todayWordEntities
        if (words.isEmpty()) return
        val current = localState.value.voiceIndex.coerceIn(0, words.lastIndex)
        // Adding words.size keeps the sum non-negative when the offset is -1. With 5 words,
        // current 0 gives (0 - 1 + 5) % 5 = 4, and current 4 with offset 1 gives 0.
        val next = (current + offset + words.size) % words.size
        localState.value = localState.value.copy(
            voiceIndex = next,
            voice = VoiceState(word = words[next], startedAt = System.currentTimeMillis()),
            message = "",
        )
    }

    private fun isMeaningMatched(spokenText: String, answerText: String): Boolean {
        val spoken = normalizeKorean(spokenText)
        // A blank utterance would be contained in every candidate and so always match, which is
        // why it is rejected first.
        if (spoken.isBlank()) return false
        // Any comma, slash, middle dot or space splits the answer into candidates, and a match is
        // a substring in either direction after normalizing. Example: answer "사과, 능금" gives the
        // candidates 사과 and 능금, so the spoken text "사과요" matches because it contains 사과.
        val answerCandidates = answerText
            .split(",", "/", "·", " ")
            .map { normalizeKorean(it) }
            .filter { it.isNotBlank() }
        return answerCandidates.any { candidate ->
            spoken.contains(candidate) || candidate.contains(spoken)
        }
    }

    private fun normalizeKorean(value: String): String {
        // Lowercases the text and strips whitespace and the listed punctuation and brackets, so
        // spacing and punctuation don't affect matching.
        return value.lowercase()
            .replace(Regex("[\\s.,!?~·/()\\[\\]{}]"), "")
    }

    class Factory(private val repository: StudyRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored and a MainViewModel is always built, so the unchecked cast
            // holds only when that class is requested.
            return MainViewModel(repository) as T
        }
    }
}

private fun WordWithStatus.toWordEntity(): WordEntity {
    // Only these seven fields are copied over. This lets today's words share the WordEntity code
    // paths used for the full list.
    return WordEntity(
        id = id,
        level = level,
        japanese = japanese,
        reading = reading,
        meaningKo = meaningKo,
        exampleJa = exampleJa,
        exampleKo = exampleKo,
    )
}
