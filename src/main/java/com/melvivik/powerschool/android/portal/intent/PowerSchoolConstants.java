/*
 * Integer codes that tell a parent user apart from a student user.
 */
package com.melvivik.powerschool.android.portal.intent;

public class PowerSchoolConstants {

    public static final int USER_TYPE_PARENT = 1;
    public static final int USER_TYPE_STUDENT = 2;
}
