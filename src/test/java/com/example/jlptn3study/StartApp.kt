package com.example.jlptn3study

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts MainActivity under Robolectric and prints the texts of the screen it shows, again after
 * each step. Not part of `mvn test`; run alone. -Dsteps takes ';'-separated steps: a button's text taps it, `label=value`
 * types into a field, `speech=text` taps 말하기 and answers with that speech.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        rule.waitForStart()
        rule.screenTexts().forEach(::println)
        System.getProperty("steps").orEmpty().split(';').filter { it.isNotBlank() }.forEach { step ->
            when {
                step.startsWith("speech=") -> rule.say(step.removePrefix("speech="))
                '=' in step -> rule.type(step.substringBefore('='), step.substringAfter('='))
                else -> rule.click(step)
            }
            repeat(10) { Thread.sleep(100); rule.waitForIdle() }
            rule.waitUntil(15_000) { !rule.hasTextNode("중입니다.") }
            println("> $step")
            rule.screenTexts().forEach(::println)
        }
    }
}
