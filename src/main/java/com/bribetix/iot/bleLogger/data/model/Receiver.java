package com.bribetix.iot.bleLogger.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A receiver name saved from a printout, offered again on the next one.
 */
@DatabaseTable(tableName = "receiver")
public class Receiver implements Serializable {

    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(columnName = "name")
    public String name;

    public Receiver() {
    }

    public Receiver(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
