/*
 * Shared static strings: a hidden temp folder name, a store link prefix and a publisher name.
 */
package com.utils;

public class StaticUtils {

    public static String appTempFolder = ".bg_mRemover";
    public static String appLink ="https://play.google.com/store/apps/details?id=";
    public static String publisherName ="";
}
