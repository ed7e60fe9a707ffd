/*
 * Starts one ad network's SDK under a time limit and records the outcome and how long it took.
 * initialize races a timer of provider.timeout against provider.initialization. Whichever resumes
 * the continuation first sets initializationStatus, and a thrown exception becomes a failed status
 * carrying its message.
 */
package com.milerix

import android.content.Context
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

// data class for initialization of provider SDK
data class AdProviderInitializer(val provider: AdProviderId) {
    /**
     * Read only after initialize returns; earlier access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var initializationStatus: InitializationStatus
    var initializationTime = 0L

    // initialize the provider SDK; whichever finishes first, the timeout or the initialization, sets the status
    suspend fun initialize(context: Context) {

        val startTimeInit = System.currentTimeMillis()

        initializationStatus = suspendCancellableCoroutine<InitializationStatus> {
            MainScope().launch {
                delay(provider.timeout)
                // Both coroutines run on the main thread, so the isCompleted check and resume
                // cannot interleave, and the loser's result is dropped.
                if (!it.isCompleted) {
                    it.resume(InitializationStatus(false, "Timeout"))
                }
            }

            MainScope().launch {
                val res = try {
                    provider.initialization(context)
                }
                catch (e : Exception) {
                    InitializationStatus(false, e.localizedMessage ?: "")
                }

                if (!it.isCompleted) {
                    it.resume(res)
                }
            }
        }

        // Wall time, including a timeout: about 10000 ms when the SDK never answers.
        initializationTime = System.currentTimeMillis() - startTimeInit
    }
}
