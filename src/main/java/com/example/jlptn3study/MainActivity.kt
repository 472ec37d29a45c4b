/*
 * Hosts the Compose UI and wires it to MainViewModel: the view model is built from the
 * application's repository, its uiState is collected and redrawn through MainScreen, and every tap
 * goes back to the view model. Speech answers take a round trip through the system recognizer:
 * MainScreen calls startSpeech, the recognizer's result comes back to speechLauncher, and that
 * passes the text to answerVoice. A device without a recognizer gets a message instead of a crash.
 */
package com.example.jlptn3study

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider

class MainActivity : ComponentActivity() {
    private val viewModel: MainViewModel by ViewModelLazy(
        MainViewModel::class,
        ViewModelStoreProvider(this),
        DefaultFactoryProvider(this),
        CreationExtrasProvider(null, this),
    )

    /**
     * Supplies the repository-backed factory as this activity's default; the cast throws unless
     * the application is a JlptApplication.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = MainViewModel.Factory((application as JlptApplication).repository)

    // The recognizer's first result is the answer; a cancelled recognizer answers nothing.
    private val speechLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            // A missing intent or an empty result list becomes the empty string, which the voice
            // test shows is judged wrong.
            viewModel.answerVoice(result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull().orEmpty())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                // Each new uiState value recomposes MainScreen.
                val state by viewModel.uiState.collectAsState()
                MainScreen(state, viewModel, ::startSpeech)
            }
        }
    }

    private fun startSpeech() {
        // Recognition is set to Korean because the spoken answer is the Korean meaning, not the
        // Japanese word.
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ko-KR")
        // With no activity to handle the intent, launch throws and the catch below shows a message
        // rather than failing.
        try {
            speechLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            viewModel.showMessage("이 기기에서는 음성 인식을 사용할 수 없습니다.")
        }
    }
}
