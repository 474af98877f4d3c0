/*
 * Declares an empty class with no members, fields or behaviour of its own.
 */
package com.pridanix.ktea.net.http

class LogOut
