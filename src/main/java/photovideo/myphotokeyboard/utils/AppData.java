/*
 * Static holders: StartActivity replaces apps after a successful load and sets privacyUrl in
 * onCreate.
 */
package photovideo.myphotokeyboard.utils;

import java.util.ArrayList;

import photovideo.myphotokeyboard.model.AppItem;

/**
 * The app list that the start and exit screens share, and the privacy page's address.
 */
public class AppData {
    public static ArrayList<AppItem> apps = new ArrayList<>();
    public static String privacyUrl;
}
