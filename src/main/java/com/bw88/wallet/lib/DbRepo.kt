package com.bw88.wallet.lib

import com.bw88.wallet.model.Brand
import com.bw88.wallet.model.PaymentAccount
import com.bw88.wallet.model.User
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.tasks.await

/**
 * Firestore reads as Flows. The brand's documents are followed live; the user is read once per
 * collection of fetchUser, so a screen reloads it by collecting again.
 */
class DbRepo(private val db: FirebaseFirestore, private val uid: String?) {

    fun fetchConfig(brand: String): Flow<Brand.Config> = callbackFlow {
        val registration = db.collection("brands").document(brand).addSnapshotListener { snapshot, error ->
            if (error != null) {
                close(error)
            } else {
                snapshot?.toObject(Brand::class.java)?.config?.let { trySend(it) }
            }
        }
        awaitClose { registration.remove() }
    }

    fun fetchGames(brand: String) = fetchNames(brand, "games")

    fun fetchBankAccounts(brand: String) = fetchNames(brand, "bankAccounts")

    fun fetchDepositPackages(brand: String) = fetchNames(brand, "depositPackages")

    fun fetchPaymentAccounts(brand: String): Flow<List<PaymentAccount>> =
        fetchCollection(brand, "paymentAccounts") { snapshot ->
            snapshot.documents.mapNotNull { it.toObject(PaymentAccount::class.java) }
        }

    fun fetchUser(): Flow<User?> = flow {
        emit(uid?.let { db.collection("users").document(it).get().await().toObject(User::class.java) })
    }

    /**
     * Document id to its shown name, in the order of the collection.
     */
    private fun fetchNames(brand: String, collection: String): Flow<Map<String?, String>> =
        fetchCollection(brand, collection) { snapshot ->
            snapshot.documents.associate { it.id to (it.getString("name") ?: it.id) }
        }

    private fun <T> fetchCollection(
        brand: String, collection: String, map: (QuerySnapshot) -> T
    ): Flow<T> = callbackFlow {
        val registration = db.collection("brands").document(brand).collection(collection)
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    close(error)
                } else if (snapshot != null) {
                    trySend(map(snapshot))
                }
            }
        awaitClose { registration.remove() }
    }
}
