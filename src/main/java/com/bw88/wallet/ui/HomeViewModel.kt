package com.bw88.wallet.ui

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import com.bw88.wallet.lib.DbRepo
import com.bw88.wallet.model.Brand
import com.bw88.wallet.model.LiveChat
import com.bw88.wallet.model.User
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.livechatinc.inappchat.ChatWindowActivity
import java.io.File
import kotlinx.coroutines.flow.Flow

class HomeViewModel : ViewModel() {

    private val auth = Firebase.auth
    private val db = Firebase.firestore

    /**
     * The signed-in user's uid, read at each call.
     */
    val userId: String?
        get() = auth.currentUser?.uid

    fun fetchConfig(brand: String): Flow<Brand.Config> = DbRepo(db, userId).fetchConfig(brand)

    /**
     * Reads users/{uid} once for each collection.
     */
    fun fetchUser(): Flow<User?> = DbRepo(db, userId).fetchUser()

    fun openLiveChat(context: Context, chat: LiveChat) {
        val intent = Intent(context, ChatWindowActivity::class.java).apply {
            putExtra("KEY_GROUP_ID", chat.group)
            putExtra("KEY_LICENCE_NUMBER", chat.license)
            putExtra("KEY_VISITOR_NAME", userId)
        }
        context.startActivity(intent)
    }

    /**
     * Whether a passcode is stored in the app's own files.
     */
    fun isPasscodeAvailable(context: Context) = File(context.filesDir, "passcode").exists()

    fun logout() = auth.signOut()
}
