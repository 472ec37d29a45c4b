package com.example.jlptn3study

import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.example.jlptn3study.data.AppDatabase
import com.example.jlptn3study.data.StudyHistoryEntity
import com.google.gson.JsonParser
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Shadows.shadowOf

// Steps a user takes on MainActivity, shared by the tests and StartApp.
typealias MainRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

val MainRule.database: AppDatabase get() = (activity.application as JlptApplication).database

/** Study records, newest first. */
fun MainRule.history(): List<StudyHistoryEntity> = runBlocking { database.studyHistoryDao().observeRecent().first() }

fun MainRule.waitForHistory(count: Int): StudyHistoryEntity {
    waitUntil(15_000) { history().size == count }
    return history().first()
}

/** A study server on this machine: its words are word 25 alone, and it confirms every upload. */
fun studyServer() = MockWebServer().apply {
    dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse {
            if (request.path == "/api/words") {
                return MockResponse().setBody("""{"items":[{"id":25,"level":"N3","japanese":"経済","reading":"けいざい","meaningKo":"경제"}]}""")
            }
            val items = JsonParser.parseString(request.body.clone().readUtf8()).asJsonObject["items"].asJsonArray
            val results = items.joinToString(",") { """{"inserted":true,"clientUuid":${it.asJsonObject["clientUuid"]},"localHistoryId":${it.asJsonObject["localHistoryId"]}}""" }
            return MockResponse().setBody("""{"savedCount":${items.size()},"duplicateCount":0,"results":[$results]}""")
        }
    }
}

/** Points the app at [server] so that the upload after each answer succeeds and leaves the message alone. */
fun MainRule.connect(server: MockWebServer) = runBlocking {
    (activity.application as JlptApplication).repository.saveSettings(server.url("/").toString(), "test-key")
}

fun MainRule.hasTextNode(text: String): Boolean =
    onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

/** Waits for Room, DataStore and the network, which run off the main thread. */
fun MainRule.waitForText(text: String) = waitUntil(15_000) { hasTextNode(text) }

fun MainRule.waitForStart() = waitForText("동기화할 기록이 없습니다.")

fun MainRule.click(text: String) {
    onNodeWithText(text).performScrollTo().performClick()
    waitForIdle()
}

fun MainRule.type(label: String, value: String) {
    onNode(hasSetTextAction() and hasText(label)).performScrollTo().performTextReplacement(value)
}

/** Taps 말하기 and answers with what the recognizer heard. */
fun MainRule.say(text: String) {
    click("말하기")
    val shadow = shadowOf(activity as ComponentActivity)
    val request = shadow.nextStartedActivityForResult.intent
    check(request.action == RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
    val results = Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf(text))
    shadow.receiveResult(request, Activity.RESULT_OK, results)
    waitForIdle()
}

/** The screen's texts in order; buttons in brackets, fields as label: value. */
fun MainRule.screenTexts(): List<String> =
    onAllNodesWithText("", substring = true).fetchSemanticsNodes().map { node ->
        val text = node.config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString(" ")
        val field = node.config.getOrNull(SemanticsProperties.EditableText)
        when {
            field != null -> "$text: $field"
            node.config.getOrNull(SemanticsActions.OnClick) != null -> "[$text]"
            else -> text
        }
    }
