/*
 * Builds its only view in code, a padded TextView showing the contact_email string resource, with
 * no layout file.
 */
package com.fennevia.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fennevia.mimi.R

/** The contact address; a tap opens the mail app. */
class ContactUsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val email = getString(R.string.contact_email)
        val textView = TextView(this)
        textView.text = email
        textView.setPadding(48, 48, 48, 48)
        // SENDTO with a mailto: URI is answered only by apps that handle mailto: links, and the
        // recipient is the same string shown on screen.
        textView.setOnClickListener { startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))) }
        setContentView(textView)
    }
}
