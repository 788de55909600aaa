package com.galnenor.newyearcarewordattack;

import android.app.Activity;

import java.util.Vector;

/**
 * Keeps every activity that registered in onCreate, so that exit can finish them all at once, and
 * holds the colours that pair greeting i with response i.
 */
public class ActivityManager {
    /**
     * Indexed by bulletStringId: red, blue and green, dark enough to read on gamingBackGroundColor
     * and on a button.
     */
    public static int[] bulletColor = {0xFFC62828, 0xFF1565C0, 0xFF2E7D32};
    private static ActivityManager instance;
    private Vector<Activity> activityList = new Vector<Activity>();

    public static synchronized ActivityManager getInstance() {
        if(instance == null)
            instance = new ActivityManager();
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.addElement(activity);
    }

    public void exit() {
        for(Activity activity : activityList)
            activity.finish();
    }
}
