/*
 * The server stand-in's sign addresses (daily sign-in, sign centre, history, activation, lucky draw, recommend QR, ID-card check), computed from its data (see StubServer.kt).
 */
package server

fun StubServer.signRoutes() {
}
