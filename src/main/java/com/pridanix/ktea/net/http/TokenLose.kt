/*
 * Empty event that httpBaseUiLambda posts on RxBus when the status matches the token-lost value.
 */
package com.pridanix.ktea.net.http

class TokenLose
