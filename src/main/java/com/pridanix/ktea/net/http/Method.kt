/*
 * Lists the request kinds a NetWrapper can carry; NetWrapper defaults to POST.
 */
package com.pridanix.ktea.net.http

enum class Method { GET, POST, FILE }
