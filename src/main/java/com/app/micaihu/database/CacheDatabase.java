/*
 * A single SQLiteOpenHelper over cache.db with two tables. history is keyed by article id and
 * holds the Gson JSON of the entity and the open time in milliseconds. editor_recommend is keyed
 * by the pick's exactTime string and holds its JSON. Writes replace or ignore by primary key, and
 * reads turn rows back into entities or into one JSON array string. getInstance builds a new
 * helper when the application object changes, so callers share the one bound to the current
 * application.
 */
package com.app.micaihu.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.micaihu.app.AppApplication;
import com.app.micaihu.bean.news.NewsEntity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local cache: the reading history (articles as JSON, by when they were opened) and the editor's picks
 * (JSON, by their exact time).
 */
public class CacheDatabase extends SQLiteOpenHelper {
    private static final Gson GSON = new Gson();
    private static CacheDatabase instance;
    private final Context context;

    private CacheDatabase(Context context) {
        // Schema version 1; onCreate only runs when the database file doesn't exist yet.
        super(context, "cache.db", null, 1);
        this.context = context;
    }

    /** The database of the running application (a test run starts a new application per test). */
    public static synchronized CacheDatabase getInstance() {
        // Compared by identity: a different application object gets a new helper.
        if (instance == null || instance.context != AppApplication.getInstance()) {
            instance = new CacheDatabase(AppApplication.getInstance());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table history(articleId text primary key, json text, time integer)");
        db.execSQL("create table editor_recommend(exactTime text primary key, json text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void execSql(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    /** The count picks after the newest offset ones, as a JSON array oldest first; "" when there are none. */
    public String queryRecommend(int offset, int count) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "select json from editor_recommend order by cast(exactTime as integer) desc limit ? offset ?",
                new String[]{String.valueOf(count), String.valueOf(offset)})) {
            while (cursor.moveToNext()) {
                // Inserting at 0 reverses the order to oldest first. For example, times 30, 20, 10
                // with offset 0 and count 2 give the cursor order 30, 20 and the list 20, 30.
                rows.add(0, cursor.getString(0));
            }
        }
        // Rows are joined as raw JSON, so each stored value must itself be a JSON value. No rows
        // give "" rather than "[]".
        return rows.isEmpty() ? "" : "[" + String.join(",", rows) + "]";
    }

    /** Stores a pick; false when it is there already and replace is false. */
    public boolean saveCache(String exactTime, String json, boolean replace) {
        ContentValues values = new ContentValues();
        values.put("exactTime", exactTime);
        values.put("json", json);
        // -1 means the insert was ignored or failed, so false also covers a write error.
        return getWritableDatabase().insertWithOnConflict("editor_recommend", null, values,
                replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    /** Remembers an opened article; opening it again moves it to the top. */
    public void addHistory(NewsEntity entity) {
        ContentValues values = new ContentValues();
        values.put("articleId", entity.getArticleId());
        values.put("json", GSON.toJson(entity));
        values.put("time", System.currentTimeMillis());
        // REPLACE deletes the old row and inserts a new one with the current time, which moves a
        // reopened article to the top.
        getWritableDatabase().insertWithOnConflict("history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The opened articles, the last opened first. */
    public List<NewsEntity> getHistoryList() {
        List<NewsEntity> list = new ArrayList<>();
        // rowid desc breaks ties when two opens share the same millisecond, putting the later
        // insert first.
        try (Cursor cursor = getReadableDatabase().rawQuery("select json from history order by time desc, rowid desc", null)) {
            while (cursor.moveToNext()) {
                list.add(GSON.fromJson(cursor.getString(0), NewsEntity.class));
            }
        }
        return list;
    }

    /** Empties the reading history. */
    public void clearAll() {
        // Only the history table is emptied; the editor's picks stay.
        getWritableDatabase().delete("history", null, null);
    }
}
