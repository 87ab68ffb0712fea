package com.bribetix.iot.bleController.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A food in the controller's reference database (food_temper.db): its kind and the reference
 * temperature kept for it.
 */
@DatabaseTable(tableName = "food")
public class FoodModel implements Serializable {

    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(columnName = "name")
    public String name;
    @DatabaseField(columnName = "type_id", foreign = true, foreignAutoRefresh = true)
    public FoodTypeModel foodType;
    @DatabaseField(columnName = "temper")
    public double temper;

    public FoodModel() {
    }

    public FoodModel(String name, FoodTypeModel foodType, double temper) {
        this.name = name;
        this.foodType = foodType;
        this.temper = temper;
    }
}
