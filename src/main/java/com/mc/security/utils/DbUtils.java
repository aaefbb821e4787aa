/*
 * Opens security.db at version 1 through xUtils and turns its checked DbException into an
 * IllegalStateException. Callers therefore only catch DbException from the queries themselves.
 */
package com.mc.security.utils;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * The app's one database; xUtils keeps the manager it opens for this config and hands it back on
 * every call.
 */
public class DbUtils {

    private static final DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("security.db")
            .setDbVersion(1);

    public static DbManager getDB() {
        try {
            return x.getDb(daoConfig);
        } catch (DbException e) {
            throw new IllegalStateException("数据库打不开", e);
        }
    }
}
