/*
 * The server stand-in's account addresses (log in, SMS codes, register, reset password, WeChat binding, log off, push ids, districts), computed from its data (see StubServer.kt).
 */
package server

fun StubServer.accountRoutes() {
}
