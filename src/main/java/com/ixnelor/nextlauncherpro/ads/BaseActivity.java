/*
 * Forwards the layout id to FragmentActivity, which inflates it on create, so subclasses need not
 * call setContentView themselves.
 */
package com.ixnelor.nextlauncherpro.ads;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's activities; contentLayoutId is set as the content view on create (0: none).
 */
public class BaseActivity extends FragmentActivity {

    public BaseActivity(int contentLayoutId) {
        super(contentLayoutId);
    }
}
