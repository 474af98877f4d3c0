/*
 * Holds paging and filter values for a record query, each starting at zero or an empty string.
 */
package com.lorvavio.hospital.ui.mine.wallet

class UserRecordQueryParam {
    var page_index: Int = 0
    var page_size: Int = 0
    var uid: String = ""
    var in_or_out: String = ""
    var acc_type: String = ""
    var business_no: String = ""
    var start_time: String = ""
    var end_time: String = ""
}
