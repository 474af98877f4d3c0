/*
 * Data class for one time slot, where only ProductNo may be null.
 */
package com.lorvavio.hospital.entity

data class ProduceTimeEntity(var ProductNo:String?,var TimeValue:Int,var TimeDisplay:String,var UnitPrice:Double,var IsBookable:Int,var SubsAddress:String)
