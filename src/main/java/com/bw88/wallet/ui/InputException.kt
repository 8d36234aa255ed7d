package com.bw88.wallet.ui

/**
 * The problems found in a form's input, one message each.
 */
class InputException(val messages: MutableList<String>) : Exception(messages.joinToString("\n"))
