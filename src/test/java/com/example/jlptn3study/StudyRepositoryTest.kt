/*
 * Saves repeated answers for the first sample word through the repository and reads back its
 * status after each one. The readout is the streak, the gap in whole days until the next review,
 * the memorized flag, and the due list with its wrong counts. The sequence pins down the review
 * schedule and what a wrong answer resets.
 */
package com.example.jlptn3study

import androidx.test.core.app.ApplicationProvider
import com.example.jlptn3study.data.SampleWords
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StudyRepositoryTest {
    private val app = ApplicationProvider.getApplicationContext<JlptApplication>()
    private val repository = app.repository
    private val word = SampleWords.items[0]

    private fun answer(isCorrect: Boolean): List<Any?> = runBlocking {
        repository.saveStudyResult(word, "card_review", isCorrect, "", word.meaningKo, 0)
        val status = app.database.wordStatusDao().get(word.id)!!
        // Whole days between the last study and the next review, using integer division by
        // 86,400,000 ms.
        val days = (status.nextReviewAt!! - status.lastStudiedAt!!) / (24L * 60L * 60L * 1000L)
        listOf(status.streakCount, days, status.memorized, repository.todayWords().first().map { listOf(it.id, it.wrongCount) })
    }

    @Test
    fun streaksScheduleReviewsAndAWrongAnswerMakesTheWordDueAgain() {
        runBlocking { app.database.wordDao().insertAll(SampleWords.items) }
        // Correct answers 1 to 4 space reviews at 1, 3, 7 and 14 days. The word counts as
        // memorized from streak 4, and the gap stays at 14 after that.
        assertEquals(listOf(1, 1L, false, emptyList<Int>()), answer(true))
        assertEquals(listOf(2, 3L, false, emptyList<Int>()), answer(true))
        assertEquals(listOf(3, 7L, false, emptyList<Int>()), answer(true))
        assertEquals(listOf(4, 14L, true, emptyList<Int>()), answer(true))
        assertEquals(listOf(5, 14L, true, emptyList<Int>()), answer(true))
        // A wrong answer resets the streak to 0 and clears memorized. It also makes the word due
        // at once (gap 0) and puts it in today's list with wrongCount 1.
        assertEquals(listOf(0, 0L, false, listOf(listOf(word.id, 1))), answer(false))
        // The next correct answer starts again at streak 1 with a 1-day gap, and the word leaves
        // the due list.
        assertEquals(listOf(1, 1L, false, emptyList<Int>()), answer(true))
    }
}
