/*
 * Keeps a reference to the activity it was created with and exposes an onNewIntent hook whose body
 * takes no action.
 */
package com.dravaren.featurepack.firebase;

import android.app.Activity;
import android.content.Intent;

public class Firebase
{
    private Activity m_Activity;

    private final static String TAG = "Firebase-Spark"; 

    public Firebase(Activity activity)
    {
        m_Activity = activity;      
    }

    public void onNewIntent(Intent intent)
    {
    }
}
