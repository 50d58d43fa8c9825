// Stand-in for Firebase Cloud Messaging: no push service; a random token in a real play-services Task,
// whose listeners run later on the main looper.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    private val token = UUID.randomUUID().toString()

    fun getToken(): Task<String> = Tasks.forResult(token)

    companion object {
        private val instance = FirebaseMessaging()

        fun getInstance() = instance
    }
}
