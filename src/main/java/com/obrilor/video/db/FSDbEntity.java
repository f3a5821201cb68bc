/*
 * Base for database rows that supply an insert's column list and value list.
 */
package com.obrilor.video.db;

/**
 * 一行数据库记录：插入语句的列名与值，两者一一对应。
 */
public abstract class FSDbEntity {
    public abstract String getSqlKeys();

    public abstract String getSqlValues();
}
