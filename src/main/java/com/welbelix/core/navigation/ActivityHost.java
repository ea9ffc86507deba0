package com.welbelix.core.navigation;

import com.welbelix.core.view.activity.BaseNavigationActivity;

/**
 * Application that keeps the activity in front as its host.
 */
public interface ActivityHost {
    /**
     * The screen in front; ApplicationTest sees it null after pause and set again on resume.
     */
    BaseNavigationActivity getHost();
    void setHost(BaseNavigationActivity host);
}
