/*
 * Starts on the dashboard and lets the drawer swap the fragment in container_body: the menu image
 * opens the drawer, every drawer pick closes it, and each screen item builds a new fragment and
 * sets its title string through displayview. The logout item instead starts Logout and finishes
 * Home. mTitle is static, so it points at the title view of the Home created last.
 */
package com.jalbelio.cycle;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalbelio.fragment.Frag_Damage;
import com.jalbelio.fragment.Frag_Feedback;
import com.jalbelio.fragment.Frag_Home;
import com.jalbelio.fragment.Frag_My_Rides;
import com.jalbelio.fragment.Frag_Notice;
import com.jalbelio.fragment.Frag_Profile;
import com.google.android.material.navigation.NavigationView;

/**
 * The signed-in screen: a title bar, the fragment of the current screen in container_body, and a
 * navigation drawer that swaps it.
 */
public class Home extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    /**
     * The title bar's text; the fragments set it too when they swap themselves for another screen.
     */
    public static TextView mTitle;
    /**
     * Opened only by the menu image and closed on every drawer pick, logout included.
     */
    DrawerLayout drawer_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        mTitle = findViewById(R.id.txt_screen_title);
        drawer_layout = findViewById(R.id.drawer_layout);
        findViewById(R.id.imgMenu).setOnClickListener(this);
        NavigationView nav_view = findViewById(R.id.nav_view);
        nav_view.setNavigationItemSelectedListener(this);

        // Runs on every onCreate, so a recreated Home also swaps whatever fragment was restored
        // for a fresh dashboard.
        displayview(new Frag_Home(), R.string.txt_dashboard);
    }

    @Override
    public void onClick(View v) {
        // Only the menu image registers this listener, so any other id falls through the switch
        // and nothing happens.
        switch (v.getId()) {
            case R.id.imgMenu:
                drawer_layout.openDrawer(GravityCompat.START);
                break;
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer closes first, whatever was picked; an item id with no case below only closes
        // it.
        drawer_layout.closeDrawer(GravityCompat.START);
        switch (item.getItemId()) {
            case R.id.nav_dashboard:
                displayview(new Frag_Home(), R.string.txt_dashboard);
                break;
            case R.id.nav_my_rides:
                displayview(new Frag_My_Rides(), R.string.txt_my_rides);
                break;
            case R.id.nav_notice:
                displayview(new Frag_Notice(), R.string.txt_notice);
                break;
            case R.id.nav_damage:
                displayview(new Frag_Damage(), R.string.txt_damage);
                break;
            case R.id.nav_feedback:
                displayview(new Frag_Feedback(), R.string.txt_feedback);
                break;
            case R.id.nav_profile:
                displayview(new Frag_Profile(), R.string.txt_profile);
                break;
            case R.id.nav_logout:
                startActivity(new Intent(Home.this, Logout.class));
                finish();
                break;
        }
        // Returning true lets the NavigationView mark the picked item as selected.
        return true;
    }

    /**
     * replace drops whatever sits in container_body, and nothing goes on the back stack, so Back
     * leaves Home instead of returning to an earlier screen. commit() runs the swap later, while
     * the title changes at once.
     */
    private void displayview(Fragment fragment, int title) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container_body, fragment);
        fragmentTransaction.commit();
        mTitle.setText(title);
    }
}
