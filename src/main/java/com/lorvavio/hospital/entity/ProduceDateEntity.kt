/*
 * Data class pairing a release date with its display text, weekday and IsBookable value.
 */
package com.lorvavio.hospital.entity

data class ProduceDateEntity(var ReleaseDate:String,var ReleaseDateShow:String,var Weekday:String,var IsBookable:Int)
