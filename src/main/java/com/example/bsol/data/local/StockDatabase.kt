package com.example.bsol.data.local

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The stocks of the last sync, so that a product can be looked up by its barcode offline.
 * One instance per process, as SQLite wants a single helper per file.
 */
class StockDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context, "stocks.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE stocks (serverId INTEGER PRIMARY KEY, barcode TEXT NOT NULL UNIQUE, " +
                "name TEXT NOT NULL, quantity REAL NOT NULL)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    /** The whole list or nothing: a failed write leaves the previous stocks in place. */
    fun replaceStocks(stocks: List<StockEntity>) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            db.delete("stocks", null, null)
            stocks.forEach { stock ->
                db.insertOrThrow("stocks", null, ContentValues().apply {
                    put("serverId", stock.serverId)
                    put("barcode", stock.barcode)
                    put("name", stock.name)
                    put("quantity", stock.quantity)
                })
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun stockDao() = StockDao(readableDatabase)

    /** Reads of the stock table. */
    class StockDao(private val db: SQLiteDatabase) {
        fun count(): Int = db.rawQuery("SELECT COUNT(*) FROM stocks", null).use {
            it.moveToFirst()
            it.getInt(0)
        }

        fun findByBarcode(barcode: String): StockEntity? = db.rawQuery(
            "SELECT serverId, barcode, name, quantity FROM stocks WHERE barcode = ?",
            arrayOf(barcode)
        ).use {
            if (it.moveToFirst()) StockEntity(it.getLong(0), it.getString(1), it.getString(2), it.getDouble(3)) else null
        }
    }

    companion object {
        private var instance: StockDatabase? = null

        @Synchronized
        fun get(context: Context): StockDatabase =
            instance ?: StockDatabase(context.applicationContext).also { instance = it }
    }
}
