/*
 * The server stand-in's wallet addresses (accounts, bills, freeze history, withdrawals, bank cards, trade records, recharge, coupon lists, VIP, presents), computed from its data (see StubServer.kt).
 */
package server

fun StubServer.walletRoutes() {
}
