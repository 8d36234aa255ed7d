// Stand-in for LiveChat's chat window (a chat service, not served by the registries here): it
// shows the group, licence and visitor name it was started with.
package com.livechatinc.inappchat

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

class ChatWindowActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = listOf("KEY_GROUP_ID", "KEY_LICENCE_NUMBER", "KEY_VISITOR_NAME")
                .joinToString("\n") { "$it: ${intent.getStringExtra(it)}" }
        })
    }
}
