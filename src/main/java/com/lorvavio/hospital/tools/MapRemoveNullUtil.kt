/*
 * Removes map entries in place, first by key and then by value, through the iterator's remove. An
 * entry goes when its key or value is null, an empty string, or an empty Collection, Map or Array.
 * Nested containers are only tested for emptiness and are not cleaned.
 */
package com.lorvavio.hospital.tools

class MapRemoveNullUtil {
    fun removeNullEntry(map: MutableMap<*, *>){
        // Keys are cleaned first so that removeNullValue never meets a null key, which its cast to
        // Any would reject.
        removeNullKey(map)
        removeNullValue(map)
    }

    fun removeNullKey(map: MutableMap<*,*>) {
        val iterator = map.keys.iterator();
        while (iterator.hasNext()) {
            val obj = iterator.next();
            remove(obj,iterator)
        }
    }

    fun removeNullValue(map: MutableMap<*,*>) {
        val iterator = map.keys.iterator();
        while (iterator.hasNext()) {
            val obj = iterator.next() as Any
            val objValue = map.get(obj);
            remove(objValue, iterator)
        }
    }

    private fun remove(obj: Any?, iterator: MutableIterator<*>) {
        if (obj is String) {
            if (isEmpty(obj)) {
                iterator.remove();
            }
        } else if (obj is Collection<*>) {
            if (obj.isEmpty()) {
                iterator.remove();
            }
        } else if (obj is Map<*,*>) {
            if (obj.isEmpty()) {
                iterator.remove();
            }
        } else if (obj is Array<*>) {
            if (obj.size <= 0) {
                iterator.remove();
            }
        } else {
            if (obj == null) {
                iterator.remove();
            }
        }

    }

    fun isEmpty(obj: Any?): Boolean {
        // Only length zero counts as empty, so whitespace-only strings are kept.
        return obj == null || obj.toString().length == 0;
    }
}
