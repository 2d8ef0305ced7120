/*
 * Reads and writes server entries (name, address, username, password) in the server_user table,
 * mapping rows to ServerBen objects. The constructor forces the table into existence, and then
 * each operation opens a database from the shared helper, runs one statement and closes it again.
 * save chooses insert or update by looking the name up first, so name acts as the logical key even
 * though rows also carry an auto-increment _id.
 */
package com.calrevia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calrevia.bean.ServerBen;

import java.util.ArrayList;

public class ServerUserDao {

    private final DatabaseHelper helper;

    public ServerUserDao(Context context){
        helper = new DatabaseHelper(context);
        // The helper is declared at version 1, so the framework never calls onUpgrade with 2
        // itself; calling it directly here creates server_user, and repeating it on every
        // construction is harmless because of IF NOT EXISTS.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
    }

    //查询全部数据
    public ArrayList<ServerBen> queryAll(){
        // Stays null only when rawQuery returns no cursor; a table with no rows gives an empty
        // list. The aa, bb and cc columns are never read.
        ArrayList<ServerBen> userBeanList = null;

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM server_user", null);
        if(cursor!=null){
            userBeanList = new ArrayList<>();
            while(cursor.moveToNext()){
                ServerBen serverBen = new ServerBen();
                serverBen.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                serverBen.setName(cursor.getString(cursor.getColumnIndex("name")));
                serverBen.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                serverBen.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                serverBen.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                userBeanList.add(serverBen);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            db.close();
        }
        return userBeanList;
    }

    //插入数据
    public void insert(ServerBen userBean){

        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", userBean.getName());
        values.put("address", userBean.getAddress());
        values.put("username", userBean.getUsername());
        values.put("password", userBean.getPassword());

        db.insert("server_user", null, values);

        db.close();
    }
    //按name更新数据
    public void update(ServerBen userBean){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", userBean.getName());
        values.put("address", userBean.getAddress());
        values.put("username", userBean.getUsername());
        values.put("password", userBean.getPassword());

        // Matches on name, so every row with that name receives the same values and the name
        // itself never changes; if no row matches, nothing is written.
        db.update("server_user",values, "name=?", new String[]{userBean.getName()});
        db.close();
    }

    //按_id删除数据
    public void deleteById(String _id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] args = { _id };
        try {
            // If delete throws, setTransactionSuccessful is skipped, so endTransaction rolls the
            // transaction back; the exception is only printed, so callers see no error either way.
            db.beginTransaction();
            db.delete("server_user", "_id = ?", args);
            db.setTransactionSuccessful();
        } catch (Exception ed) {
            ed.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    //按name删除数据
    public void deleteByName(String name){
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("server_user","name=?", new String[]{name});
        db.close();
    }

    //查询数据
    public ArrayList<ServerBen> queryByName(String name){
        ArrayList<ServerBen> serverList = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "SELECT * FROM server_user where name=?";
        Cursor cursor = db.rawQuery(sql, new String[]{name});
        if(cursor!=null){
            serverList = new ArrayList<>();
            while(cursor.moveToNext()){
                ServerBen serverBen = new ServerBen();
                serverBen.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                serverBen.setName(cursor.getString(cursor.getColumnIndex("name")));
                serverBen.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                serverBen.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                serverBen.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                serverList.add(serverBen);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            db.close();
        }
        return serverList;
    }

    //保存
    public boolean save(ServerBen serverBen) {
        boolean isUpdate = false;
        // Returns true when a new row was inserted and false when existing rows were updated; for
        // example, saving name "A" into an empty table inserts and returns true, and saving "A"
        // again updates and returns false.
        ArrayList<ServerBen> userList = queryByName(serverBen.getName());

        if(userList==null||userList.size()<=0){
            insert(serverBen);
            isUpdate = true;
        }else {
            update(serverBen);
            isUpdate = false;
        }
        return isUpdate;
    }

    public void close() {
        if (helper != null)
            helper.close();
    }
}
