package com.dradenix.mjpersonalmodule;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.dradenix.base.MJActivity;
import com.dradenix.mjpersonalmodule.title.UPDrawerLayout;

/**
 * The personal floor on a page of its own, opened from the me tab's head: the floor is open when
 * the page starts, and the page closes with the floor.
 */
public class PersonalMainActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_main);
        UPDrawerLayout drawer = findViewById(R.id.personal_drawer);
        PersonalMainFragment fragment;
        if (savedInstanceState == null) {
            fragment = new PersonalMainFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.personal_floor_container, fragment).commitNow();
        } else {
            fragment = (PersonalMainFragment) getSupportFragmentManager().findFragmentById(R.id.personal_floor_container);
        }
        fragment.setDrawerLayout(drawer);
        drawer.addDrawerListener(fragment);
        drawer.addDrawerListener(new UPDrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                finish();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    /**
     * After onStart, when the floor's views exist.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ((UPDrawerLayout) findViewById(R.id.personal_drawer)).openDrawer();
    }
}
