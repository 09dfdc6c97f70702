package com.melsanix.common.log;

import android.database.Cursor;

import java.util.List;

/**
 * sqlite 数据库操作接口
 */
public interface ISQLiteOperate {

	/**
	 * 查询
	 * 
	 * @param sql
	 */
	public abstract Cursor query(String sql);

	public abstract Cursor query(String sql, String[] selectionArgs);

	/**
	 * 执行sql语句
	 * 
	 * @param sql
	 */
	public abstract boolean execSQL(String sql);
	
	public abstract boolean execSQLIgnoreError(List<String> sqls);

	/**
	 * 执行多条sql语句
	 * 
	 * @param sqls
	 */
	public abstract boolean execSQLs(List<String[]> sqls);

	/**
	 * 执行多条sql语句
	 * 
	 * @param sqls
	 */
	public abstract boolean execSQLList(List<String> sqls);

	/**
	 * 关闭数据库
	 */
	public abstract void close();

}
