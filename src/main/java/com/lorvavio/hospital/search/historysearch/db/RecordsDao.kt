package com.lorvavio.hospital.search.historysearch.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The search history of one user, kept in a local SQLite table, newest first. A keyword searched
 * again moves to the top instead of appearing twice. Every change is reported to the
 * [NotifyDataChanged] listener.
 */
class RecordsDao(context: Context, private val username: String) {

    interface NotifyDataChanged {
        fun notifyDataChanged()
    }

    private val helper = RecordsHelper(context.applicationContext)
    private var notifyDataChanged: NotifyDataChanged? = null

    fun setNotifyDataChanged(notifyDataChanged: NotifyDataChanged) {
        this.notifyDataChanged = notifyDataChanged
    }

    /** All the user's records, newest first. */
    val recordsList: List<String>
        get() = query(null)

    /** At most [number] of the user's records, newest first. */
    fun getRecordsByNumber(number: Int): List<String> = query(number)

    fun addRecords(record: String) {
        val db = helper.writableDatabase
        db.delete(TABLE, "username = ? AND keyword = ?", arrayOf(username, record))
        db.insert(TABLE, null, ContentValues().apply {
            put("username", username)
            put("keyword", record)
        })
        notifyDataChanged?.notifyDataChanged()
    }

    fun deleteRecord(record: String) {
        helper.writableDatabase.delete(TABLE, "username = ? AND keyword = ?", arrayOf(username, record))
        notifyDataChanged?.notifyDataChanged()
    }

    fun deleteUsernameAllRecords() {
        helper.writableDatabase.delete(TABLE, "username = ?", arrayOf(username))
        notifyDataChanged?.notifyDataChanged()
    }

    private fun query(limit: Int?): List<String> {
        val list = ArrayList<String>()
        helper.readableDatabase.query(TABLE, arrayOf("keyword"), "username = ?", arrayOf(username),
                null, null, "id DESC", limit?.toString()).use { cursor ->
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0))
            }
        }
        return list
    }

    private class RecordsHelper(context: Context) : SQLiteOpenHelper(context, "search_records.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, keyword TEXT)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    private companion object {
        const val TABLE = "records"
    }
}
