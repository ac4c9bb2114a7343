/*
 * Enables the owner's pay button only when the funding source at the selected position passes
 * FundingSourceAdapter.isAccepted, and remembers that source in selectedItem. It reads
 * owner.adapter and owner.payButton directly, so both must exist before the spinner reports a
 * selection.
 */
package com.elnerio.android.lib.cardform;

import android.view.View;
import android.widget.AdapterView;

import com.elnerio.android.lib.fundsource.FundSource;
import com.elnerio.android.lib.funding.FundingSourceAdapter;

final class ItemSelectionListener implements AdapterView.OnItemSelectedListener {
    private FundSource selectedItem;
    private PaymentMethodView owner;

    ItemSelectionListener(PaymentMethodView owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View v, int pos, long id) {
        FundSource fs = (FundSource) owner.adapter.getItem(pos);
        if (FundingSourceAdapter.isAccepted(fs)) {
            selectedItem = fs;
            owner.payButton.setEnabled(true);
        } else {
            owner.payButton.setEnabled(false);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
