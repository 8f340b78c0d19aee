/*
 * A clickable text span for the service agreement: a tap sets the owning fragment's
 * clickedAgreement flag and then opens the service agreement page.
 */
package com.dradenix.mjweather;

import android.view.View;

import androidx.annotation.NonNull;

import com.dradenix.novice.tutorial.AgreementHelper;

/**
 * The fragment field must be assigned before the span can be tapped, because onClick dereferences
 * it without a null check.
 */
class TableScreenFragment$10 extends TableScreenFragment.AgreementSpan {
    TableScreenFragment fragment;

    @Override
    public void onClick(@NonNull View widget) {
        fragment.clickedAgreement = true;
        AgreementHelper.openServiceAgreementPage(fragment.getActivity());
    }
}
