/*
 * Lets a MainViewModel's newQuiz be passed as a no-argument callback.
 */
package com.example.jlptn3study

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound callable reference to MainViewModel::newQuiz.
@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class NewQuizRef(receiver: Any) :
    FunctionReferenceImpl(0, receiver, MainViewModel::class.java, "newQuiz", "newQuiz()V", 0),
    Function0<Unit> {
    /**
     * The receiver must be a MainViewModel, or the cast throws.
     */
    override fun invoke() {
        (receiver as MainViewModel).newQuiz()
    }
}
