package com.bribetix.iot.bleLogger.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A shipper name saved from a printout, offered again on the next one.
 */
@DatabaseTable(tableName = "sender")
public class Sender implements Serializable {

    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(columnName = "name")
    public String name;

    public Sender() {
    }

    public Sender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
