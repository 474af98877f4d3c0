/*
 * Mutable paging and filter values for a withdraw-list query, where the page fields start at zero
 * and every text filter starts as an empty string.
 */
package com.lorvavio.hospital.ui.mine.wallet

class GetWithdrawListParam {
    var page_index: Int = 0
    var page_size: Int = 0
    var uid: String = ""
    var draw_no: String = ""
    var acc_type: String = ""
    var draw_status: String = ""
    var start_time: String = ""
    var end_time: String = ""
}
