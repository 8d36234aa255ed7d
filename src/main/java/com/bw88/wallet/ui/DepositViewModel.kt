package com.bw88.wallet.ui

import android.app.Application
import android.util.Base64
import androidx.lifecycle.AndroidViewModel
import com.bw88.wallet.BuildConfig
import com.bw88.wallet.R
import com.bw88.wallet.lib.DbRepo
import com.bw88.wallet.model.Brand
import com.bw88.wallet.model.PaymentAccount
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.functions.ktx.functions
import com.google.firebase.ktx.Firebase
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.tasks.await

class DepositViewModel(application: Application) : AndroidViewModel(application) {

    private val dbRepo = DbRepo(Firebase.firestore, null)
    private val functions = Firebase.functions(BuildConfig.FIREBASE_FUNCTIONS_REGION)

    fun fetchConfig(brand: String): Flow<Brand.Config> = dbRepo.fetchConfig(brand)

    fun fetchGames(brand: String) = dbRepo.fetchGames(brand)

    fun fetchBankAccounts(brand: String) = dbRepo.fetchBankAccounts(brand)

    fun fetchDepositPackages(brand: String) = dbRepo.fetchDepositPackages(brand)

    fun fetchPaymentAccountsList(brand: String) = dbRepo.fetchPaymentAccounts(brand)

    /**
     * `initial` while there are no accounts, else one entry per account in list order, keyed by
     * its id as text, so an entry's index is the account's index in the list.
     */
    fun formatPaymentAccountsToMap(list: List<PaymentAccount>, initial: Map<String?, String>): Map<String?, String> =
        if (list.isEmpty()) initial else list.associate { it.id.toString() to it.name }

    suspend fun depositViaBankAccount(files: List<File>, game: String, bank: String, amount: String,
                                      depositPackage: String, clientIp: String): Any? {
        val messages = mutableListOf<String>()
        if (game.isEmpty()) messages.add("Please select a game")
        if (bank.isEmpty()) messages.add("Please select a bank")
        return deposit(messages, mapOf("game" to game, "bank" to bank), files, amount, depositPackage, clientIp)
    }

    suspend fun depositViaPaymentAccount(account: PaymentAccount?, files: List<File>, amount: String,
                                         depositPackage: String, clientIp: String): Any? {
        val messages = mutableListOf<String>()
        if (account == null) messages.add("Please choose an account")
        return deposit(messages, mapOf("paymentAccount" to account?.id, "bank" to account?.bankName),
            files, amount, depositPackage, clientIp)
    }

    /**
     * Throws InputException with every problem found; else calls the deposit function. The
     * amount counts for the "custom" package only, and must be above 0 there.
     */
    private suspend fun deposit(messages: MutableList<String>, choices: Map<String, Any?>, files: List<File>,
                                amount: String, depositPackage: String, clientIp: String): Any? {
        val value = amount.toDoubleOrNull()
        if (depositPackage == "custom" && (value == null || value <= 0)) {
            messages.add("Please enter an amount above 0")
        }
        if (messages.isNotEmpty()) {
            throw InputException(messages)
        }
        val data = choices + mapOf(
            "brand" to getApplication<Application>().getString(R.string.brand),
            "uid" to Firebase.auth.currentUser?.uid,
            "amount" to value,
            "depositPackage" to depositPackage,
            "clientIp" to clientIp,
            "images" to files.map { Base64.encodeToString(it.readBytes(), Base64.NO_WRAP) },
        )
        return functions.getHttpsCallable("deposit").call(data).await().data
    }
}
