package com.bw88.wallet.ui

import androidx.lifecycle.ViewModel
import com.bw88.wallet.BuildConfig
import com.bw88.wallet.lib.DbRepo
import com.bw88.wallet.model.Brand
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.functions.ktx.functions
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.tasks.await

class RegisterViewModel : ViewModel() {

    private val dbRepo = DbRepo(Firebase.firestore, null)
    private val functions = Firebase.functions(BuildConfig.FIREBASE_FUNCTIONS_REGION)

    fun fetchConfig(brand: String): Flow<Brand.Config> = dbRepo.fetchConfig(brand)

    /**
     * Throws FirebaseFunctionsException as the server answers, ALREADY_EXISTS for a known number.
     */
    suspend fun register(brand: String, phoneNumber: String, referralCode: String) =
        functions.getHttpsCallable("register")
            .call(mapOf("brand" to brand, "phoneNumber" to phoneNumber, "referralCode" to referralCode))
            .await().data

    suspend fun resetPassword(phoneNumber: String, brand: String) =
        functions.getHttpsCallable("resetPassword")
            .call(mapOf("phoneNumber" to phoneNumber, "brand" to brand))
            .await().data
}
