package com.bribetix.iot.bleController.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.bribetix.iot.bleController.model.FoodModel;
import com.bribetix.iot.bleController.model.FoodTypeModel;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RefsDatabaseHelperTest {

    @Test
    public void storesAndReadsAFoodOfAType() throws Exception {
        RefsDatabaseHelper.instance = null;
        RefsDatabaseHelper helper = RefsDatabaseHelper.getHelperInstance(RuntimeEnvironment.getApplication());
        Dao<FoodTypeModel, Integer> types = helper.getDao(FoodTypeModel.class);
        Dao<FoodModel, Integer> foods = helper.getDao(FoodModel.class);
        assertSame(foods, helper.getDao(FoodModel.class));

        FoodTypeModel meat = new FoodTypeModel("Meat");
        types.create(meat);
        foods.create(new FoodModel("Chicken", meat, 74.0));

        List<FoodModel> read = foods.queryForAll();
        assertEquals(1, read.size());
        assertEquals("Chicken", read.get(0).name);
        assertEquals(74.0, read.get(0).temper, 0);
        assertEquals("Meat", read.get(0).foodType.name);
        assertEquals(meat.id, types.queryForEq("name", "Meat").get(0).id);
        helper.close();
    }
}
