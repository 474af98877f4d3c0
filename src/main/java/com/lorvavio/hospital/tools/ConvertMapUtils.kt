package com.lorvavio.hospital.tools

import java.lang.reflect.Modifier

object ConvertMapUtils {

    /**
     * The object's own fields as a map, keyed by field name, in declaration order. Static and
     * synthetic fields and fields holding null are left out.
     */
    @JvmStatic
    fun object2Map(obj: Any): Map<String, Any> {
        val map = LinkedHashMap<String, Any>()
        for (field in obj.javaClass.declaredFields) {
            if (Modifier.isStatic(field.modifiers) || field.isSynthetic) continue
            field.isAccessible = true
            val value = field.get(obj) ?: continue
            map[field.name] = value
        }
        return map
    }
}
