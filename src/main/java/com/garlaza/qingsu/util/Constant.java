/*
 * Parallel option arrays: entry i of ruzhuItems pairs with personNums[i], and pricesItem[i] pairs
 * with the range from floor_prices[i] to highest_prices[i]. For example, index 1 gives 100 to 200.
 */
package com.garlaza.qingsu.util;

public class Constant {

    public static final String[] ruzhuItems = {"1人", "2人", "3人", "4人", "5人", "6人及以上"};
    public static final String[] personNums = {"1", "2", "3", "4", "5", "6"};

    public static final String[] pricesItem = {"100元以下", "100-200元", "200-300元", "300-500元", "500元以上"};
    public static final String[] floor_prices = {"0", "100", "200", "300", "500"};
    public static final String[] highest_prices = {"100", "200", "300", "500", "99999"};
}
