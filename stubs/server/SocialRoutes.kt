/*
 * The server stand-in's social addresses (collection, consultations, points, invites and fans, enrolments, messages, follow tab, chat tokens), computed from its data (see StubServer.kt).
 */
package server

fun StubServer.socialRoutes() {
}
