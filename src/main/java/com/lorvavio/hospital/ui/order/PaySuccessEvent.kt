package com.lorvavio.hospital.ui.order

//支付成功
class PaySuccessEvent
