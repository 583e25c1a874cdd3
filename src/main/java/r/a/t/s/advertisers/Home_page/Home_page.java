/*
 * Keeps one section fragment at a time in home_page_container and replaces it whenever a
 * bottom-navigation item is selected. The listener maps four item ids to their own sections and
 * sends every other id to a fresh Home. Every switch builds a new fragment instance, so a section
 * keeps no state between visits unless it stores that state elsewhere.
 */
package r.a.t.s.advertisers.Home_page;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import r.a.t.s.advertisers.R;
import r.a.t.s.advertisers.Request.request;
import r.a.t.s.advertisers.Settings.settings;
import r.a.t.s.advertisers.Stories.stories;
import r.a.t.s.advertisers.profiles.profiles;

/**
 * Holds the five sections Home, stories, profiles, request and settings, switched from the bottom
 * navigation. It opens on Home.
 */
public class Home_page extends AppCompatActivity {

    private BottomNavigationView bottomNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);

        bottomNavigationView = findViewById(R.id.home_page_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Any id without its own case, navigation_home included, lands in default.
                // Returning true in every branch lets the navigation view mark the tapped item as
                // selected.
                switch (item.getItemId()) {
                    case R.id.navigation_stories:
                        show(new stories());
                        return true;
                    case R.id.navigation_profiles:
                        show(new profiles());
                        return true;
                    case R.id.navigation_request:
                        show(new request());
                        return true;
                    case R.id.navigation_settings:
                        show(new settings());
                        return true;
                    default:
                        show(new Home());
                        return true;
                }
            }
        });

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            show(new Home());
        }
    }

    /**
     * replace removes whatever the container held before adding the new fragment. commit only
     * queues the transaction, so the section appears after the main looper runs it; tests call
     * executePendingTransactions or idle for that reason.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.home_page_container, fragment).commit();
    }
}
