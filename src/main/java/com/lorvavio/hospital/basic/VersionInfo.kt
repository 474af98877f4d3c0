package com.lorvavio.hospital.basic

/** A version update as an update dialog shows it: text, whether it is mandatory, download url and dialog style. */
class VersionInfo {
    var content: String? = null
    var title: String? = null
    var isMustup: Boolean = false
    var url: String? = null
    var viewStyle: Int = 0
}
