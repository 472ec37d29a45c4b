/*
 * UI tests of the card, quiz and voice flows. Each answer is checked through the history row it
 * writes, with its word id, correctness, questionType and selectedAnswer, and through the message
 * on screen. The quiz word is not fixed, so quizWord finds it by looking for a sample word's
 * Japanese text on screen. The quiz and voice tests connect to studyServer so that uploads
 * succeed.
 */
package com.example.jlptn3study

import android.app.Application
import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import com.example.jlptn3study.data.SampleWords
import com.example.jlptn3study.data.WordEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class StudyScreensTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val server = studyServer()

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Picks the first sample word whose Japanese text is on screen.
     */
    private fun quizWord(): WordEntity = SampleWords.items.first { shown(it.japanese) }

    @Test
    fun cardsRecordKnownAndUnknownAndMoveOn() {
        rule.waitForStart()
        rule.click("카드 암기")
        rule.click("뒤집기")
        rule.waitForText("しんせい · 신청")
        rule.click("알아요")
        val known = rule.waitForHistory(1)
        // Word 1 is the first card, and 알아요 records it as correct.
        assertEquals(listOf(1, true, "card_review"), listOf(known.wordId, known.isCorrect, known.questionType))
        rule.waitForText("確認")
        rule.click("몰라요")
        val unknown = rule.waitForHistory(2)
        assertEquals(listOf(2, false, "card_review"), listOf(unknown.wordId, unknown.isCorrect, unknown.questionType))
        // After 몰라요 the cards move to the third word.
        rule.waitForText("準備")
        // Nothing is due, so the cards are all words and 다음 goes on to the fourth.
        rule.click("다음")
        rule.waitForText("連絡")
    }

    @Test
    fun quizRecordsItsModeAndIgnoresASecondAnswer() {
        rule.waitForStart()
        rule.connect(server)
        rule.click("4지선다 퀴즈")
        var word = quizWord()
        rule.click(word.meaningKo)
        rule.waitForText("정답입니다.")
        // Answering without showing the reading is recorded as the blind mode.
        assertEquals(listOf(true, "meaning_quiz_blind"), rule.waitForHistory(1).let { listOf(it.isCorrect, it.questionType) })
        // A second answer to the same question: after waiting, there is still only one record.
        rule.click(SampleWords.items.first { it != word && shown(it.meaningKo) }.meaningKo)
        Thread.sleep(300)
        assertEquals(1, rule.history().size)

        // Hearing the word shows its reading but is not the reading hint.
        rule.click("다음 문제")
        word = quizWord()
        rule.click("듣기")
        rule.waitForText(word.reading)
        // Robolectric's shadow records the text that was last spoken.
        assertEquals(word.japanese, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)
        val wrong = SampleWords.items.first { it != word && shown(it.meaningKo) }
        rule.click(wrong.meaningKo)
        rule.waitForText("오답입니다. 정답: ${word.meaningKo}")
        assertEquals(listOf(false, "meaning_quiz_blind"), rule.waitForHistory(2).let { listOf(it.isCorrect, it.questionType) })

        rule.click("다음 문제")
        word = quizWord()
        // Showing the reading first changes the recorded mode to meaning_quiz_with_reading.
        rule.click("읽기 보기")
        rule.waitForText(word.reading)
        rule.click(word.meaningKo)
        assertEquals("meaning_quiz_with_reading", rule.waitForHistory(3).questionType)

        // Leaving the screen releases its speech engine.
        val tts: TextToSpeech = ShadowTextToSpeech.getLastTextToSpeechInstance()
        rule.click("메인으로")
        assertTrue(shadowOf(tts).isShutdown)
    }

    @Test
    fun voiceMatchesSpeechLooselyAndBlankSpeechIsWrong() {
        rule.waitForStart()
        rule.connect(server)
        rule.click("음성 입력")
        rule.waitForText("申請")
        // "신청입니다" is accepted for the meaning 신청 even though it is not an exact match.
        rule.say("신청입니다")
        rule.waitForText("정답입니다.")
        val right = rule.waitForHistory(1)
        // The raw recognized text is stored as the selected answer.
        assertEquals(listOf(1, true, "voice_answer_blind", "신청입니다"), listOf(right.wordId, right.isCorrect, right.questionType, right.selectedAnswer))
        rule.click("다음 문제")
        rule.waitForText("確認")
        // Empty speech is judged wrong.
        rule.say("")
        rule.waitForText("오답입니다. 정답: 확인")
        assertEquals(false, rule.waitForHistory(2).isCorrect)

        rule.click("다음 문제")
        // With activity checking on, Robolectric throws ActivityNotFoundException for the
        // recognizer intent, which leads to the catch in startSpeech.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).checkActivities(true)
        rule.click("말하기")
        rule.waitForText("이 기기에서는 음성 인식을 사용할 수 없습니다.")
    }
}
