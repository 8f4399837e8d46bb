package com.bravalio.platform.android.helper;

/**
 * A node of the help centre that Documents hang under.
 */
public class Menu extends DocumentObject {
}
