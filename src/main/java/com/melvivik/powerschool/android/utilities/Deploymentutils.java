/*
 * Reports whether this build is the parent app by comparing a deployment integer resource with
 * USER_TYPE_PARENT.
 */
package com.melvivik.powerschool.android.utilities;

import android.content.Context;

import com.melvivik.powerschool.android.common.R;

/**
 * Deployment utilities
 * 
 */
public class Deploymentutils {

    public static final int USER_TYPE_PARENT = 1;

    private Deploymentutils() {
        // not instantiable
    }

    public static boolean isParentApp(Context context) {
        return (context.getResources().getInteger(R.integer.deployment_prop_user_type) == USER_TYPE_PARENT);
    }

}
