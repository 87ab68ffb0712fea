package com.bribetix.iot.util;

import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.bleController.db.RefsDatabaseHelper;
import com.bribetix.iot.bleController.model.FoodModel;
import com.bribetix.iot.bleController.model.FoodTypeModel;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Loads the reference data of the controller's food database (food_temper.db): the kinds of food
 * and the foods with their storage temperature that ship in res/raw/food_refs.json. With clear the
 * old foods and food kinds are dropped first, so the tables hold only what is imported.
 */
public class DBUtil {

    public static void importData(boolean clear) {
        RefsDatabaseHelper helper = RefsDatabaseHelper.instance;
        if (helper == null) {
            return;
        }
        try {
            if (clear) {
                TableUtils.clearTable(helper.getConnectionSource(), FoodModel.class);
                TableUtils.clearTable(helper.getConnectionSource(), FoodTypeModel.class);
            }
            Scanner scanner = new Scanner(ApplicationEx.getInstance().getResources().openRawResource(R.raw.food_refs), "UTF-8");
            String json;
            try {
                json = scanner.useDelimiter("\\A").next();
            } finally {
                scanner.close();
            }
            Dao<FoodTypeModel, Integer> types = helper.getDao(FoodTypeModel.class);
            Dao<FoodModel, Integer> foods = helper.getDao(FoodModel.class);
            // Each kind is stored once, under the first food of that kind.
            Map<String, FoodTypeModel> kinds = new HashMap<>();
            for (FoodModel food : JsonUtils.fromJson(json, FoodModel[].class)) {
                if (!kinds.containsKey(food.foodType.name)) {
                    types.create(food.foodType);
                    kinds.put(food.foodType.name, food.foodType);
                }
                food.foodType = kinds.get(food.foodType.name);
                foods.create(food);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
