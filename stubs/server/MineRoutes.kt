/*
 * The server stand-in's mine addresses (profile, passwords, phone, settings, feedback, help, customer service, QR, company), computed from its data (see StubServer.kt).
 */
package server

fun StubServer.mineRoutes() {
}
