/*
 * A clickable text span for the privacy agreement: a tap sets the owning fragment's
 * clickedAgreement flag and opens the privacy agreement page, but only while the fragment still
 * has an activity.
 */
package com.dradenix.mjweather;

import android.view.View;

import androidx.annotation.NonNull;

import com.dradenix.novice.tutorial.AgreementHelper;

class TableScreenFragment$11 extends TableScreenFragment.AgreementSpan {
    TableScreenFragment fragment;

    @Override
    public void onClick(@NonNull View widget) {
        // When the fragment has no activity, the tap is ignored and clickedAgreement stays
        // unchanged.
        if (fragment.getActivity() != null) {
            fragment.clickedAgreement = true;
            AgreementHelper.openPrivacyAgreementPage(fragment.getActivity());
        }
    }
}
