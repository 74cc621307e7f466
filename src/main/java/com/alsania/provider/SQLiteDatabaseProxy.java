package com.alsania.provider;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsania.utils.LogUtil;

public class SQLiteDatabaseProxy {
    /**
     * 数据库实例
     */
    private SQLiteDatabase database;

    public SQLiteDatabaseProxy(SQLiteDatabase database) {
        this.database = database;
    }


    /**
     * select
     *
     * @param table         表名
     * @param columns       查询列
     * @param selection     where
     * @param selectionArgs 条件参数
     * @param groupBy       group by
     * @param having        having
     * @param orderBy       order by
     * @return 返回结果集游标
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy) {
        return query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    /**
     * select
     *
     * @param distinct      是否去重
     * @param limit         分页数
     * @param table         表名
     * @param columns       查询列
     * @param selection     where
     * @param selectionArgs 条件参数
     * @param groupBy       group by
     * @param having        having
     * @param orderBy       order by
     * @return 返回结果集游标
     */
    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        Cursor cursor = null;
        if (database != null && database.isOpen()) {
            try {
                cursor = database.query(distinct, table, columns, selection, selectionArgs, groupBy,
                        having, orderBy, limit);
            } catch (Exception e) {
                LogUtil.error("SQLiteDatabaseProxy", "query", e);
            }
        }
        return cursor;
    }

    /**
     * 查询
     *
     * @param sql           sql语句
     * @param selectionArgs 条件参数
     * @return 返回结果集游标
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        Cursor cursor = null;
        if (database != null && database.isOpen()) {
            try {
                cursor = database.rawQuery(sql, selectionArgs);
            } catch (Exception e) {
                LogUtil.error("SQLiteDatabaseProxy", "rawQuery", e);
            }
        }
        return cursor;
    }

}
