/*
 * Click handler for the error dialog's button; it dismisses the dialog and leaves the current
 * screen as it is.
 */
package com.elnerio.android.lib.core;

import android.app.Dialog;
import android.view.View;

final class DismissListener implements View.OnClickListener {

    private NavigationController navigator = null;

    private Dialog dialog = null;

    DismissListener(NavigationController navigationController,
            Dialog errorDialog) {
        this.navigator = navigationController;
        this.dialog = errorDialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }

}
