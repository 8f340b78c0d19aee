/*
 * Base for settings pages. It loads its preferences from xmlPreferences() in onCreate and runs the
 * view hooks in a fixed order once the list exists. The click wiring walks the whole preference
 * tree, so nested screens and categories get the same listener.
 */
package com.dradenix.mvpframe;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.XmlRes;

/**
 * Settings page built from a preference XML. Once the view exists the page is titled with
 * titleText(), then setUpView(), addOnClickListener() and addFootView() run in that order. A
 * subclass that is a Preference.OnPreferenceClickListener gets every preference's clicks.
 */
public abstract class MJPreferenceFragment extends PreferenceFragment {

    @XmlRes
    protected abstract int xmlPreferences();

    @NonNull
    protected abstract String titleText();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated, since addOnClickListener reads the preference screen this
        // fills.
        addPreferencesFromResource(xmlPreferences());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an attached activity the title is skipped, but the hooks still run.
        if (getActivity() != null) {
            getActivity().setTitle(titleText());
        }
        setUpView();
        addOnClickListener();
        addFootView(getListView());
    }

    protected void setUpView() {
    }

    protected void addOnClickListener() {
        if (this instanceof Preference.OnPreferenceClickListener) {
            setClickListener(getPreferenceScreen(), (Preference.OnPreferenceClickListener) this);
        }
    }

    /**
     * Recurses into every group so preferences inside categories are reached; the groups
     * themselves also get the listener.
     */
    private static void setClickListener(PreferenceGroup group, Preference.OnPreferenceClickListener listener) {
        if (group == null) {
            return;
        }
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            preference.setOnPreferenceClickListener(listener);
            if (preference instanceof PreferenceGroup) {
                setClickListener((PreferenceGroup) preference, listener);
            }
        }
    }

    /**
     * Receives the list view after the click wiring; does nothing by default.
     */
    protected void addFootView(ListView listView) {
    }
}
