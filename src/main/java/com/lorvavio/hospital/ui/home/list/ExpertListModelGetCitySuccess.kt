/*
 * Parses the city list reply: when code is 1, each data element becomes a trimmed cityName and id
 * pair, and the whole list is put into cityLiveData; any other code puts the msg field into
 * errorLiveData.
 */
package com.lorvavio.hospital.ui.home.list

import com.pridanix.ktea.common.getInt
import com.pridanix.ktea.common.toJsonObject

internal class ExpertListModelGetCitySuccess(private val request: ExpertListModelGetCityRequest) : (String) -> Unit {
    override fun invoke(it: String) {
        it.toJsonObject().let{
            if (it.getInt("code") == 1) {
                val cities = mutableListOf<Pair<String, Int>>()
                val carray = it.getJSONArray("data")
                (0 until carray.size).forEach {
                    val cObj = carray.getJSONObject(it)
                    // Example: the element {"cityName":" A ","id":3} gives the pair ("A", 3);
                    // order follows the array.
                    val cItem = Pair<String, Int>(
                            cObj.getString("cityName").trim(),
                            cObj.getInt("id")
                    )
                    cities.add(cItem)
                }
                request.model.cityLiveData.value = cities
            } else {
                request.model.errorLiveData.value = it.getString("msg")
            }
        }
    }
}
