/*
 * Click listener that dismisses the dialog it was built with, whatever view was clicked.
 */
package app.screen;

import android.app.Dialog;
import android.view.View;

public final class OutsideDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public OutsideDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
