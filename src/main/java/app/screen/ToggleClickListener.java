/*
 * Flips a shared on/off flag on each click and mirrors it onto a checkbox and onto a text view's
 * enabled and activated states.
 */
package app.screen;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

public final class ToggleClickListener implements View.OnClickListener {
    /**
     * One-element array, so the caller shares the flag; the toggle decides the new state from
     * this, not from the checkbox.
     */
    public final boolean[] checkedState;
    public final CheckBox checkBox;
    public final TextView textView;

    public ToggleClickListener(boolean[] checkedState, CheckBox checkBox, TextView textView) {
        this.checkedState = checkedState;
        this.checkBox = checkBox;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        if (checkedState[0]) {
            checkedState[0] = false;
            checkBox.setChecked(false);
            textView.setEnabled(false);
            textView.setActivated(false);
        } else {
            checkedState[0] = true;
            checkBox.setChecked(true);
            textView.setEnabled(true);
            textView.setActivated(true);
        }
    }
}
