// Stand-in for Cloud Functions' Kotlin extension (not served by the registries here). One
// in-process server answers for every region.
package com.google.firebase.functions.ktx

import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.ktx.Firebase

fun Firebase.functions(regionOrCustomDomain: String): FirebaseFunctions = FirebaseFunctions.getInstance()
