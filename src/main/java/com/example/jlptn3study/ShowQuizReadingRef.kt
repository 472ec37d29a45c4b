/*
 * Lets showQuizReading on a given receiver be passed as a no-argument function.
 */
package com.example.jlptn3study

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound callable reference to MainViewModel::showQuizReading.
@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class ShowQuizReadingRef(receiver: Any) :
    FunctionReferenceImpl(0, receiver, MainViewModel::class.java, "showQuizReading", "showQuizReading()V", 0),
    Function0<Unit> {
    /**
     * A receiver that is not a MainViewModel fails here, at call time.
     */
    override fun invoke() {
        (receiver as MainViewModel).showQuizReading()
    }
}
