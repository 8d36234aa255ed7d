// Stand-in for Cloud Functions for Firebase (callable functions on a server that isn't here):
// getHttpsCallable(name).call(data) runs the server's part of this app's functions in-process, on
// the Firestore stand-in: register, resetPassword and deposit.
package com.google.firebase.functions

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.FirebaseFunctionsException.Code
import java.util.UUID

/**
 * This stub's Code has only two values; the library's enum also has others, such as INTERNAL and
 * UNAVAILABLE.
 */
class FirebaseFunctionsException(message: String, val code: Code) : Exception(message) {
    enum class Code { NOT_FOUND, ALREADY_EXISTS }
}

class HttpsCallableResult internal constructor(val data: Any?)

class HttpsCallableReference internal constructor(private val name: String) {
    /**
     * A non-map argument throws ClassCastException here instead of giving a failed task; the
     * library's call also accepts other data types.
     */
    fun call(data: Any?): Task<HttpsCallableResult> = try {
        Tasks.forResult(HttpsCallableResult(run(data as Map<*, *>)))
    } catch (e: FirebaseFunctionsException) {
        Tasks.forException(e)
    }

    private fun run(data: Map<*, *>): Any? {
        val db = FirebaseFirestore.getInstance()
        val phoneNumber = data["phoneNumber"] as? String
        fun findUser() = db.collection("users").get().result.documents.firstOrNull {
            phoneNumber != null && it.getString("phoneNumber") == phoneNumber
        }
        return when (name) {
            "register" -> {
                if (findUser() != null) {
                    throw FirebaseFunctionsException("Phone number already registered", Code.ALREADY_EXISTS)
                }
                val uid = UUID.randomUUID().toString()
                db.collection("users").document(uid).set(mapOf("phoneNumber" to phoneNumber,
                    "brand" to data["brand"], "referralCode" to data["referralCode"], "refCredit" to 0.0, "rebCredit" to 0.0))
                mapOf("uid" to uid)
            }
            "resetPassword" -> {
                val user = findUser()
                    ?: throw FirebaseFunctionsException("No user with this phone number", Code.NOT_FOUND)
                mapOf("uid" to user.id)
            }
            "deposit" -> mapOf("id" to db.collection("deposits").add(data.mapKeys { it.key as String }).result.id)
            else -> throw FirebaseFunctionsException("Function $name not found", Code.NOT_FOUND)
        }
    }
}

class FirebaseFunctions private constructor() {
    fun getHttpsCallable(name: String) = HttpsCallableReference(name)

    companion object {
        private val instance = FirebaseFunctions()

        @JvmStatic
        fun getInstance() = instance
    }
}
