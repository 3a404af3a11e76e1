/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.android.smart.activity;

public class ActivityUtil {

}
