/*
 * The server stand-in's home addresses (experts, talks, knowledge, news, cases, follows, likes, collections, comments, search, boards, QR), computed from its data (see StubServer.kt).
 */
package server

fun StubServer.homeRoutes() {
}
