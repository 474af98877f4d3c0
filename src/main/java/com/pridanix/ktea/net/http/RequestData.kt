package com.pridanix.ktea.net.http

object RequestData {
    /**
     * A single process-wide value; readers see the last assigned token.
     */
    var token: String = ""
}
