package com.belrania.manager;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Shows the fragment whose class name the intent gives under {@link #EXTRA_FRAGMENT}. It hosts the
 * fragments that no other screen holds: the tickets' HomeFragment and the leave fragments.
 */
public class FragmentHostActivity extends AppCompatActivity {

    public static final String EXTRA_FRAGMENT = "fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restart the fragment manager brings the fragment back by itself.
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra(EXTRA_FRAGMENT));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }
}
