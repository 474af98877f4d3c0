package com.lorvavio.hospital.tools.webview

import android.support.v7.app.AppCompatActivity

/** Base of the app's web pages: an activity that hands itself to the page's JavaScript bridge. */
abstract class BaseWebActivity : AppCompatActivity()
