/*
 * Backs the first screen with a check for a signed-in Firebase Authentication user and a flow of
 * brand configuration. The configuration is read through DbRepo, which is built over the default
 * Firestore instance.
 */
package com.bw88.wallet.ui

import androidx.lifecycle.ViewModel
import com.bw88.wallet.lib.DbRepo
import com.bw88.wallet.model.Brand
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.flow.Flow

class FirstScreenViewModel : ViewModel() {

    /**
     * This is public, so callers can use the FirebaseAuth instance directly as well as through
     * isAuthReady.
     */
    val auth: FirebaseAuth = Firebase.auth
    private val db: FirebaseFirestore = Firebase.firestore
    private val dbRepo = DbRepo(db, null)

    /**
     * This is true only while Firebase has a current user, which is null before sign-in and after
     * sign-out.
     */
    fun isAuthReady() = auth.currentUser != null

    fun fetchConfig(brand: String): Flow<Brand.Config> = dbRepo.fetchConfig(brand)
}
