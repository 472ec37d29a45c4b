/*
 * Robolectric UI tests of the settings, server word fetch, sync, wrong-notes and stats screens
 * against a local MockWebServer from studyServer. Each test waits for the start message, taps
 * buttons by their visible text, and then checks screen texts, the requests the server recorded
 * and the Room queue of records awaiting sync. saveSettings goes through the settings form and
 * waits for the confirmation. studyTwoCards marks the first card known and the second unknown.
 */
package com.example.jlptn3study

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServerScreensTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val server = studyServer()

    /**
     * Reads the records awaiting sync straight from the DAO, blocking the test thread.
     */
    private fun pending() = runBlocking { rule.database.studyHistoryDao().getPendingSync() }

    private fun saveSettings(serverUrl: String, apiKey: String) {
        rule.click("설정")
        rule.type("서버 주소", serverUrl)
        rule.type("API 키", apiKey)
        rule.click("저장")
        rule.waitForText("설정을 저장했습니다.")
    }

    /** 申請 known, then 確認 not. */
    private fun studyTwoCards() {
        rule.click("카드 암기")
        rule.click("알아요")
        rule.waitForHistory(1)
        // Waits for the second card to appear, because the first answer is saved asynchronously
        // before the card moves on.
        rule.waitForText("確認")
        rule.click("몰라요")
        rule.waitForHistory(2)
        rule.click("메인으로")
    }

    @Test
    fun settingsSaveTrimmedThenFetchWordsAndSync() {
        rule.waitForStart()
        // Studied before the server is set: the upload after the answer fails and the record waits.
        rule.click("카드 암기")
        rule.click("몰라요")
        // With no server set, the record stays queued. The test polls for up to 15 seconds.
        rule.waitUntil(15_000) { pending().size == 1 }
        rule.click("메인으로")

        val url = server.url("/").toString()
        saveSettings(" $url ", " test-key ")
        assertTrue(rule.screenTexts().containsAll(listOf("서버 주소: ${url.trimEnd('/')}", "API 키: test-key")))

        rule.click("서버 단어 가져오기")
        rule.waitForText("서버 단어 1개를 가져왔습니다.")
        val wordsRequest = server.takeRequest()
        // The fetch must hit /api/words and carry the saved key in the X-API-KEY header.
        assertEquals(listOf("/api/words", "test-key"), listOf(wordsRequest.path, wordsRequest.getHeader("X-API-KEY")))
        // The one server word, id 25, ends up in the local word table.
        assertEquals("経済", runBlocking { rule.database.wordDao().getById(25) }?.japanese)

        rule.click("동기화")
        rule.waitForText("서버 동기화 완료: 1건")
        val upload = server.takeRequest()
        assertEquals(listOf("/api/study-history/bulk", "test-key"), listOf(upload.path, upload.getHeader("X-API-KEY")))
        val item = JsonParser.parseString(upload.body.readUtf8()).asJsonObject["items"].asJsonArray.single().asJsonObject
        // The upload carries only the record studied before the server was set: word 1,
        // card_review, not correct.
        assertEquals(listOf("1", "card_review", "false"), listOf("wordId", "questionType", "isCorrect").map { item[it].asString })
        // Once the server confirms the upload, the queue is empty.
        assertEquals(0, pending().size)
    }

    @Test
    fun blankApiKeyIsRefused() {
        rule.waitForStart()
        // A key of only spaces counts as missing, so both sync and fetch are refused and the
        // server receives no request.
        saveSettings(server.url("/").toString(), "  ")
        rule.click("동기화")
        rule.waitForText("서버 주소와 API 키를 먼저 저장해 주세요.")
        rule.click("서버 단어 가져오기")
        rule.waitForText("서버 주소와 API 키를 먼저 저장해 주세요.")
        assertEquals(0, server.requestCount)
    }

    @Test
    fun wrongNotesListWrongWordsWithCounts() {
        rule.waitForStart()
        studyTwoCards()
        rule.click("오답노트")
        rule.waitForText("確認 (かくにん) 확인")
        val lines = rule.screenTexts()
        // Each wrong word is followed directly by its count line.
        assertEquals("정답 0회 · 오답 1회", lines[lines.indexOf("確認 (かくにん) 확인") + 1])
        // The card marked known does not appear in the wrong notes.
        assertTrue(lines.none { it.startsWith("申請") })
    }

    @Test
    fun statsShowSummaryAndRecentHistory() {
        rule.waitForStart()
        // Connecting first lets each answer's upload succeed, so both records show 동기화됨 and none
        // are waiting.
        rule.connect(server)
        studyTwoCards()
        rule.click("학습 통계")
        rule.waitForText("전체 2 · 정답 1 · 오답 1")
        rule.waitForText("암기 1 · 동기화 대기 0")
        rule.waitForText("確認 · card_review · 다시 복습 · 오답 · 동기화됨")
        rule.waitForText("申請 · card_review · 신청 · 정답 · 동기화됨")
    }
}
