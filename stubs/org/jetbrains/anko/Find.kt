// Stand-in for Anko's view lookup helpers (org.jetbrains.anko.find): typed findViewById.
package org.jetbrains.anko

import android.app.Activity
import android.view.View

@Suppress("UNCHECKED_CAST")
inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T

@Suppress("UNCHECKED_CAST")
inline fun <reified T : View> View.find(id: Int): T = findViewById<View>(id) as T
