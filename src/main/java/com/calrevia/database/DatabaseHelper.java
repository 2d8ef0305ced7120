/*
 * SQLite helper for the yundcm.db file, declared at schema version 1 with an empty onCreate, so
 * the server_user table exists only after onUpgrade runs with a new version of 2.
 */
package com.calrevia.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

  //创建数据库
  public DatabaseHelper(Context context) {
    //CursorFactory设置为null,使用默认值
    super(context, "yundcm.db", null, 1);

  }

  //数据库第一次被创建时onCreate会被调用
  @Override
  public void onCreate(SQLiteDatabase db) {

  }

  //新版本为2时创建server_user表
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Any other target version does nothing, and IF NOT EXISTS lets this run on every call
      // without error.
      if (newVersion == 2) {
          try {
              db.execSQL("CREATE TABLE IF NOT EXISTS server_user(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                      "name VARCHAR, address VARCHAR, " +
                      "username VARCHAR, password VARCHAR, aa VARCHAR, bb VARCHAR, cc VARCHAR)");
          } catch (SQLException ex) {

          }
      }
  }
}
