package com.example.jlptn3study

import android.speech.tts.TextToSpeech
import androidx.compose.runtime.DisposableEffectResult

// Stops and releases the text-to-speech engine when the effect leaves composition.
class TtsDisposable(private val tts: TextToSpeech) : DisposableEffectResult {
    override fun dispose() {
        // Speech in progress is halted first; after shutdown this engine instance cannot be
        // reused.
        tts.stop()
        tts.shutdown()
    }
}
