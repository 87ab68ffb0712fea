/*
 * Maps one row of the food_type table through ORMLite, and each FoodModel row points to one of
 * these rows through its type_id column.
 */
package com.bribetix.iot.bleController.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A kind of food in the controller's reference database (food_temper.db).
 */
@DatabaseTable(tableName = "food_type")
public class FoodTypeModel implements Serializable {

    /**
     * The database generates the id on insert, so the name-only constructor leaves it 0 until the
     * row is saved.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(columnName = "name")
    public String name;

    public FoodTypeModel() {
    }

    public FoodTypeModel(String name) {
        this.name = name;
    }
}
