/*
 * Shows the privacy_policy string resource as padded plain text in a TextView built in code.
 */
package com.fennevia.main

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fennevia.mimi.R

class PrivacyPolicyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val textView = TextView(this)
        textView.setText(R.string.privacy_policy)
        textView.setPadding(48, 48, 48, 48)
        setContentView(textView)
    }
}
