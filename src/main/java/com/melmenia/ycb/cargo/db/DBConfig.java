package com.melmenia.ycb.cargo.db;

// 常量配置
public interface DBConfig {
    /**
     * Raising this makes SQLiteHelper drop and recreate every table, losing stored data.
     */
    int DB_VERSION = 1;
    //本地存储路径
    String LOCAL_DIR = "ycb_cargo";
    //DataBase Name
    String DB_NAME = "ycb_cargo.db";
}
