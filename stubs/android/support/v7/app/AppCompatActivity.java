/*
 * Stand-in for appcompat-v7's AppCompatActivity, which no registry here serves: a plain subclass
 * of support-v4's FragmentActivity, which is all this app uses of it.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Lacks the real class's support action bar.
 */
public class AppCompatActivity extends FragmentActivity {
}
