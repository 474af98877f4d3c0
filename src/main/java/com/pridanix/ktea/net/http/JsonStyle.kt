package com.pridanix.ktea.net.http

/**
 * The envelope of a server answer: the names of its status, data and message fields, the status that means
 * success and the one that means the token is lost (null: never).
 */
class JsonStyle {
    var statusName: String = "code"
    var dataName: String = "data"
    var messageName: String = "msg"
    var successStatusValue: String = "1"
    var tokenLoseStatusValue: String? = null

    companion object {
        /** code / data / msg, success "1". */
        @JvmField
        val STANDARD = JsonStyle()
        @JvmField
        val Normal = STANDARD
        @JvmField
        val Native = STANDARD
        @JvmField
        val OBJECT_STYLE = STANDARD
    }
}
