package com.bribetix.iot.bleLogger.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Checks MySortList.sortByMethod, which reorders a list in place by the value a getter named by a
 * string returns. A false flag gives ascending order and true gives descending. The list is sorted
 * by Integer, String and Date values in turn.
 */
public class MySortListTest {

    public static class Item {
        private final String name;
        /**
         * Kept as an Integer so getCount returns an object value for the sort to compare.
         */
        private final Integer count;
        private final Date time;

        Item(String name, int count, long time) {
            this.name = name;
            this.count = count;
            this.time = new Date(time);
        }

        public String getName() {
            return name;
        }

        public Integer getCount() {
            return count;
        }

        public Date getTime() {
            return time;
        }
    }

    private static List<String> names(List<Item> items) {
        List<String> names = new ArrayList<>();
        for (Item item : items) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void sortsByNamedMethodBothOrders() {
        List<Item> items = new ArrayList<>(Arrays.asList(
                new Item("b", 2, 0L), new Item("c", 10, Long.MAX_VALUE), new Item("a", 1, Long.MIN_VALUE)));
        MySortList<Item> sorter = new MySortList<>();

        sorter.sortByMethod(items, "getCount", false);
        assertEquals(Arrays.asList("a", "b", "c"), names(items));
        // true reverses the order, so the names come out c, b, a.
        sorter.sortByMethod(items, "getName", true);
        assertEquals(Arrays.asList("c", "b", "a"), names(items));
        sorter.sortByMethod(items, "getTime", false);
        assertEquals(Arrays.asList("a", "b", "c"), names(items));
    }
}
