/*
 * Lets a MainViewModel's markQuizReadingHeard be passed around as a no-argument function.
 */
package com.example.jlptn3study

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound callable reference to MainViewModel::markQuizReadingHeard.
@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class MarkQuizReadingHeardRef(receiver: Any) :
    FunctionReferenceImpl(0, receiver, MainViewModel::class.java, "markQuizReadingHeard", "markQuizReadingHeard()V", 0),
    Function0<Unit> {
    /**
     * The receiver must be a MainViewModel, or this cast throws ClassCastException.
     */
    override fun invoke() {
        (receiver as MainViewModel).markQuizReadingHeard()
    }
}
