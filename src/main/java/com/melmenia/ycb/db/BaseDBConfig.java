package com.melmenia.ycb.db;

/**
 * 基础数据数据库配置类
 */

public interface BaseDBConfig {

    /**
     * 数据库版本号
     */
    int DB_VERSION = 1;

    /**
     * 数据库本地路径
     */
    String LOCAL_DIR = "ycb_base";

    /**
     * 数据库文件名
     */
    String DB_NAME = LOCAL_DIR + ".db";
}
