@file:JvmName("b_2")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package f.a.i2

import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

/**
 * Runs [block] directly in the current thread inside the thread context of [completion],
 * and resumes [completion] with its result unless the block suspended.
 */
fun <R, T> a(block: suspend R.() -> T, receiver: R, completion: Continuation<T>) {
    probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // Installs the thread-context elements of completion's context for the synchronous part of
        // block; the finally restores the previous state even when block throws.
        val oldState = updateThreadContext(context, null)
        try {
            (block as (R, Continuation<T>) -> Any?).invoke(receiver, completion)
        } finally {
            restoreThreadContext(context, oldState)
        }
    } catch (e: Throwable) {
        // An exception thrown before the first suspension goes to completion as a failure instead
        // of reaching the caller.
        completion.resumeWith(Result.failure(e))
        return
    }
    // A suspended block resumes completion itself later, so resuming here too would resume it
    // twice.
    if (value === COROUTINE_SUSPENDED) {
        return
    }
    completion.resumeWith(Result.success(value as T))
}
