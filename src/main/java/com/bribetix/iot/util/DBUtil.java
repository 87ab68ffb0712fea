package com.bribetix.iot.util;

import com.bribetix.iot.bleController.db.RefsDatabaseHelper;
import com.bribetix.iot.bleController.model.FoodModel;
import com.bribetix.iot.bleController.model.FoodTypeModel;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Loads the reference data of the controller's food database (food_temper.db). The app ships no
 * reference foods, so an import brings in no rows; with clear the old foods and food kinds are
 * dropped first, so the tables hold only what is imported.
 */
public class DBUtil {

    public static void importData(boolean clear) {
        RefsDatabaseHelper helper = RefsDatabaseHelper.instance;
        if (helper == null || !clear) {
            return;
        }
        try {
            TableUtils.clearTable(helper.getConnectionSource(), FoodModel.class);
            TableUtils.clearTable(helper.getConnectionSource(), FoodTypeModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
