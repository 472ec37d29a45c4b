/*
 * Checks first launch with no server reachable: Home offers every other screen, 24 sample words
 * are stored, each screen opens and returns to Home, and the word list is in id order.
 */
package com.example.jlptn3study

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startShowsHomeAndStoresSampleWordsWhenServerIsUnreachable() {
        rule.waitForStart()
        // drop(1) skips the first entry, which is taken to be Home.
        AppScreen.entries.drop(1).forEach { rule.onNodeWithText(it.title).assertIsDisplayed() }
        // The sample words are stored even though no server answers.
        assertEquals(24, runBlocking { rule.database.wordDao().count() })
    }

    @Test
    fun everyScreenOpensFromHomeAndLeadsBack() {
        rule.waitForStart()
        AppScreen.entries.drop(1).forEach { screen ->
            rule.click(screen.title)
            assertEquals(screen.title, rule.screenTexts().first())
            rule.click("메인으로")
            assertEquals(AppScreen.Home.title, rule.screenTexts().first())
        }
    }

    @Test
    fun wordsScreenListsWordsInIdOrder() {
        rule.waitForStart()
        rule.click("단어장")
        val lines = rule.screenTexts()
        val first = lines.indexOf("申請 (しんせい) 신청")
        assertEquals("ビザを申請します。 / 비자를 신청합니다.", lines[first + 1])
        assertEquals("確認 (かくにん) 확인", lines[first + 2])
        // Each word takes two lines, so first + 46 is 23 words further on, the 24th word.
        assertEquals("危険 (きけん) 위험", lines[first + 46])
    }
}
