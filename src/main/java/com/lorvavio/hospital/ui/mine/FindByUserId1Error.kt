/*
 * Error callback that puts the message into outer.model.errorLiveData through value, so it must
 * run on the main thread.
 */
package com.lorvavio.hospital.ui.mine

internal class FindByUserId1Error(private val outer: FindByUserId1): (String) -> Unit {
    override fun invoke(e: String) {
        outer.model.errorLiveData.value = e
    }
}
