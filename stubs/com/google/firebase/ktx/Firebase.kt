// Stand-in for Firebase's Kotlin entry point (not served by the registries here): the receiver of
// the auth, firestore and functions extensions.
package com.google.firebase.ktx

object Firebase
