package com.bribetix.iot.bleLogger.db.dao;

import java.sql.SQLException;
import java.util.List;

/**
 * The rows of one table of the logger database, as objects of class T with key ID.
 */
public interface BaseDao<T, ID> {

    void save(T t) throws SQLException;

    /** The rows whose column attributeName equals attributeValue. */
    List<T> query(String attributeName, Object attributeValue) throws SQLException;

    List<T> queryAll() throws SQLException;
}
