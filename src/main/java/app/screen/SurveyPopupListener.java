/*
 * Shows a survey question's options as a dropdown popup, opened when the listener's view is
 * clicked. The popup is placed under the anchor and made as wide as it. The options are copied
 * into one list, which both PopupAdapter and DropdownSelectListener receive, so a clicked position
 * maps to the same item in each. That listener writes the chosen name into textView and closes the
 * popup.
 */
package app.screen;

import ae.admedia.zak.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.content.model.ListingModel;
import app.home.carousel.PopupAdapter;

import java.util.ArrayList;

public final class SurveyPopupListener implements View.OnClickListener {
    public final ListingModel.ArticleSection question;
    public final Context context;
    public final RelativeLayout anchor;
    public final TextView textView;

    public SurveyPopupListener(ListingModel.ArticleSection question, Context context, RelativeLayout anchor, TextView textView) {
        this.question = question;
        this.context = context;
        this.anchor = anchor;
        this.textView = textView;
    }

    @Override
    public void onClick(View view) {
        // A question with null or empty options opens no popup.
        if (question.options == null || question.options.size() <= 0) {
            return;
        }
        final ArrayList<Object> list = new ArrayList<>();
        list.addAll(question.options);

        View popupLayout = ((LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_popup, null);
        RecyclerView popupRecycler = (RecyclerView) popupLayout.findViewById(R.id.recycler_popup);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        popupRecycler.setLayoutManager(layoutManager);
        popupRecycler.setBackgroundColor(context.getResources().getColor(R.color.white));
        // The last argument makes the popup focusable. If the anchor has not been laid out yet,
        // its width is 0.
        PopupWindow popupWindow = new PopupWindow(popupLayout,
                anchor.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // The PopupWindow is created before the adapter because the selection listener needs it to
        // dismiss the popup.
        popupRecycler.setAdapter(
                new PopupAdapter(context, list, "survey",
                        new DropdownSelectListener(list, textView, popupWindow)));
        // Zero offsets put the popup's top-left corner at the anchor's bottom-left corner.
        popupWindow.showAsDropDown(anchor,
                0, 0);
    }
}
