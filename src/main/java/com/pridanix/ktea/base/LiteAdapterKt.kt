/*
 * Builds an Intent from a Context to the reified class T, usable only in this file.
 */
package com.pridanix.ktea.base

import android.content.Context
import android.content.Intent

private inline fun <reified T> Context.createIntent() = Intent(this, T::class.java)
