package com.lorvavio.hospital.ui.order

/**
 * The order the server created: its number, the amount to pay and ispay (0 paid without a payment screen,
 * 1 or 2 go on to the pay list).
 */
class CreateOrderResponse {
    var order_id: String = ""
    var paymoney: Double = 0.0
    var ispay: Int = 0
}
