/*
 * Click handler for the error dialog's button; it dismisses the dialog and then asks the
 * NavigationController to show screen 2 without clearing fields.
 */
package com.elnerio.android.lib.core;

import android.app.Dialog;
import android.view.View;

final class DismissAndNavigateListener implements View.OnClickListener {

    private NavigationController navigator = null;

    private Dialog dialog = null;

    DismissAndNavigateListener(NavigationController navigationController,
            Dialog errorDialog) {
        this.navigator = navigationController;
        this.dialog = errorDialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        this.navigator.showScreen(2, false);
    }

}
