/*
 * Tests RefsDatabaseHelper, an ORMLite helper kept in a static instance and reached through
 * getHelperInstance. One test stores a food type and a food linked to it, then reads them back
 * through the DAOs. The other writes a version-12 database file by hand, then lets the helper open
 * it and checks the reference foods and types it finds. Each test clears instance before starting
 * and the @After method clears it again, so no test reuses a closed helper.
 */
package com.bribetix.iot.bleController.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bribetix.iot.bleController.model.FoodModel;
import com.bribetix.iot.bleController.model.FoodTypeModel;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.table.TableUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RefsDatabaseHelperTest {

    /** The closed helper is not left for the screens of later tests. */
    @After
    public void forgetTheHelper() {
        RefsDatabaseHelper.instance = null;
    }

    @Test
    public void storesAndReadsAFoodOfAType() throws Exception {
        // Cleared so getHelperInstance builds a new helper for this test rather than returning one
        // left by an earlier test.
        RefsDatabaseHelper.instance = null;
        RefsDatabaseHelper helper = RefsDatabaseHelper.getHelperInstance(RuntimeEnvironment.getApplication());
        Dao<FoodTypeModel, Integer> types = helper.getDao(FoodTypeModel.class);
        Dao<FoodModel, Integer> foods = helper.getDao(FoodModel.class);
        // getDao hands back the same DAO object on a repeat call for the same class.
        assertSame(foods, helper.getDao(FoodModel.class));

        FoodTypeModel meat = new FoodTypeModel("Meat");
        // The type is created first so it has an id for the food's foreign field; create fills
        // meat.id, which is compared below.
        types.create(meat);
        foods.create(new FoodModel("Chicken", meat, 74.0));

        List<FoodModel> read = foods.queryForAll();
        assertEquals(1, read.size());
        assertEquals("Chicken", read.get(0).name);
        // A delta of 0 makes this an exact comparison of the stored double.
        assertEquals(74.0, read.get(0).temper, 0);
        // Reading the food gives its type's name as well, not only the type's id.
        assertEquals("Meat", read.get(0).foodType.name);
        assertEquals(meat.id, types.queryForEq("name", "Meat").get(0).id);
        helper.close();
    }

    @Test
    public void anUpgradeFromVersion12LeavesTheReferenceFoods() throws Exception {
        RefsDatabaseHelper.instance = null;
        Context app = RuntimeEnvironment.getApplication();
        // a database of version 12, holding a food of its own
        app.getDatabasePath(RefsDatabaseHelper.DATABASE_NAME).getParentFile().mkdirs();
        // Opened at the helper's own database path without the helper, so the helper later finds
        // an existing file instead of creating one.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(RefsDatabaseHelper.DATABASE_NAME), null);
        AndroidConnectionSource source = new AndroidConnectionSource(old);
        // The tables come from the same model classes the helper uses.
        TableUtils.createTable(source, FoodTypeModel.class);
        TableUtils.createTable(source, FoodModel.class);
        DaoManager.createDao(source, FoodModel.class).create(new FoodModel("Old food", null, 1.0));
        // Marking the file as version 12 makes the helper run its upgrade from 12 when it opens
        // the database.
        old.setVersion(12);
        old.close();

        RefsDatabaseHelper helper = RefsDatabaseHelper.getHelperInstance(app);
        Dao<FoodModel, Integer> foods = helper.getDao(FoodModel.class);
        // Milk comes from the upgrade's reference data, with 4.0 and the Dairy type.
        FoodModel milk = foods.queryForEq("name", "Milk").get(0);
        assertEquals(4.0, milk.temper, 0);
        assertEquals("Dairy", milk.foodType.name);
        // After the upgrade there are exactly 8 foods and 5 food types.
        assertEquals(8, foods.countOf());
        assertEquals(5, helper.getDao(FoodTypeModel.class).countOf());
        helper.close();
    }
}
