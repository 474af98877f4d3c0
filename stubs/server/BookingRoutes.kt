/*
 * The server stand-in's booking addresses (bookable dates and slots, orders, coupons for a price, payments, gifts, reservations), computed from its data (see StubServer.kt).
 */
package server

fun StubServer.bookingRoutes() {
}
