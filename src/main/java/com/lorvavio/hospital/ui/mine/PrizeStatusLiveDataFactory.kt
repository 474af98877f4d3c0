/*
 * Creates a fresh, empty MutableLiveData holding JavaResponse of String values each time it is
 * invoked.
 */
package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.MutableLiveData

import com.pridanix.ktea.net.http.response.JavaResponse

object PrizeStatusLiveDataFactory : ()->MutableLiveData<JavaResponse<String>>{
    override fun invoke() = MutableLiveData<JavaResponse<String>>()
}
