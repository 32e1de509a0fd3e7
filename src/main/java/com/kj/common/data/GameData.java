/*
 * Groups public, mutable static fields; itemName and cash start null, itemID starts at 1, and the
 * others start with string defaults.
 */
package com.kj.common.data;

public class GameData {
    public static String playerRank = "1-1";

    public static String level = "1-1";

    public static String currentCurtain = "";

    public static String currentLevel = "";

    public static String orderID = "";

    public static String itemName;

    public static String cash;
    
    public static int itemID=1;
}
