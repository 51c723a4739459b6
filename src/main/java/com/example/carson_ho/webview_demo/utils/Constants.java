package com.example.carson_ho.webview_demo.utils;

/**
 * Values joined into the privacy terms that Yssm shows.
 */
public class Constants {
    public static final String Company = "Example Studio";
    public static final String Email = "privacy@example.com";
    public static final String Date = "2026-12-16";
}
