/*
 * Prepares a NetWrapper for a POST to city/list whose JSON body comes from an empty parameter map.
 */
package com.lorvavio.hospital.ui.home.list

import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.net.http.Method
import com.pridanix.ktea.net.http.NetWrapper

internal class ExpertListModelGetCityRequest(val model: ExpertListModel) : (NetWrapper<String>) -> Unit {
    override fun invoke(wrapper: NetWrapper<String>) {
        wrapper.url = "city/list"
        wrapper.method = Method.POST
        // The map is empty, so the body carries no filter parameters; DecodeMap1 and toJsonString
        // decide its final form.
        wrapper.body = model.toJsonString(DecodeMap1.getParamJava(linkedMapOf<String, Any>()))
        // Both handlers keep this request so they can reach its model's LiveData fields.
        wrapper.onSuccess = ExpertListModelGetCitySuccess(this)
        wrapper.onError = ExpertListModelGetCityError(this)
    }
}
