/*
 * Sorts a list in place by the value that a named public no-argument method returns on each
 * element. The method is looked up and called through reflection on every comparison.
 */
package com.bribetix.iot.bleLogger.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * MySortList 排序工具
 */
public class MySortList<E> {
    /**
     * 类说明：可以基于对象中的指定方法，对指定的list数据集合进行排序
     */

    /**
     * 按照类中的某个方法对类对象组成的list数据集进行排序，该方法类型只能是基本数据类型、可以隐式转换为该基本类型的类型
     *
     * @param list       待处理的数据集合对象
     * @param method     排序依据的实体类中的方法
     * @param reverse    标记是否降序排列，true表示从大到小排列，false表示从小到大排列
     */
    public void sortByMethod(List<E> list, final String method, final boolean reverse) { // 把排序依据的方法method作为实参传入
        // The comparator branches on the type of the first value only: Strings compare
        // lexicographically, Dates by milliseconds and Integers by difference, while anything else
        // is compared by toString with a warning on standard error.
        Collections.sort(list, new Comparator<Object>() {
            public int compare(Object a, Object b) {
                int ret = 0;
                // If the method is missing, inaccessible or throws, the stack trace is printed and
                // ret stays 0, so that pair counts as equal.
                try {
                    Method m1 = a.getClass().getMethod(method);
                    Method m2 = b.getClass().getMethod(method);
                    Object ja = m1.invoke(a);
                    Object jb = m2.invoke(b);
                    if (ja instanceof String) {
                        ret = ja.toString().compareTo(jb.toString());
                    } else if (ja instanceof java.util.Date) {
                        long result = ((java.util.Date) ja).getTime() - ((java.util.Date) jb).getTime();
                        if (result > 0)
                            ret = 1;
                        else if (result < 0)
                            ret = -1;
                        else
                            ret = 0;
                    } else if (ja instanceof Integer) {
                        ret = ((Integer) ja) - ((Integer) jb);
                    } else {
                        ret = ja.toString().compareTo(jb.toString());
                        System.err.println("MySortList.sortByMethod方法接受到不可识别的对象类型，转换为字符串后比较返回...");
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                // Negating flips the order: Integers 3 and 7 give -4, so 3 sorts first, but with
                // reverse true the result is 4 and 7 comes first.
                return reverse ? -ret : ret; // true降序，false升序
            }
        });
    }
}
