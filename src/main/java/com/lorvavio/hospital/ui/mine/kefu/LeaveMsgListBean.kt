package com.lorvavio.hospital.ui.mine.kefu

/** One left message (help/findListById, help/findById): its question, answer and dates. */
class LeaveMsgListBean {
    var id: Int = 0
    var type: Int = 0
    var content: String? = null
    var answer: String? = null
    var insDate: String? = null
    var updDate: String? = null
}
