/*
 * Declares an empty class that has no members.
 */
package com.pridanix.ktea.net.http

class DialogShutDown
