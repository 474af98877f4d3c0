package com.lorvavio.hospital.tools

import com.alibaba.fastjson.JSON

/**
 * JSON text of an object, for the logs (written with fastjson, the app's JSON library).
 */
object GsonUtil {

    @JvmStatic
    fun GsonString(obj: Any?): String = JSON.toJSONString(obj)
}
