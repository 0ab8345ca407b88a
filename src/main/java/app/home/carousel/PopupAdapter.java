/*
 * Shows a list of mixed objects as single text rows and reports taps by position. onBindViewHolder
 * takes each row's text from the item's class: the url of a LinkModel, a String as it is, or the
 * name of a ListingModel.TagItem. The listener gets only the holder and position, so the caller
 * looks the item up in the same list. Text colour is decided once per holder from
 * MainActivity.dataType and the type string.
 */
package app.home.carousel;

import ae.admedia.zak.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.content.model.LinkModel;
import app.content.model.ListingModel;
import app.screen.ScreenUtils;

import com.my.zak.startfmmobile.MainActivity;

import java.util.List;

public class PopupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Object> items;
    public LayoutInflater inflater;
    public PopupClickListener clickListener;
    public Context context;
    /**
     * Read only in PopupViewHolder, where survey in any letter case turns the text black; it must
     * be non-null unless dataType is 2.
     */
    public String type;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cardview_popup_layout, parent, false);
        return new PopupViewHolder(view);
    }

    @Override
    @SuppressLint("CheckResult")
    public void onBindViewHolder(final RecyclerView.ViewHolder basicHolder, final int position) {
        if (basicHolder instanceof PopupViewHolder) {
            final PopupViewHolder holder = (PopupViewHolder) basicHolder;

            // Any other item class leaves name empty, so the row is blank rather than showing a
            // reused holder's old text.
            String name = "";
            Object item = items.get(position);

            if (item instanceof LinkModel) {
                LinkModel model = (LinkModel) item;
                name = model.url;
            } else if (item instanceof String) {
                name = (String) item;
            } else if (item instanceof ListingModel.TagItem) {
                ListingModel.TagItem tagItem = (ListingModel.TagItem) item;
                name = tagItem.name;
            }

            holder.textView.setText(name);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Only holder and bound position are passed; the listener must index into
                        // the same list to find the item.
                        clickListener.onItemClick(holder, position);
                    }
                }
            });
        }
    }

    public interface PopupClickListener {
        void onItemClick(PopupViewHolder popupHolder, int position);
    }

    /**
     * constructor
     */
    public PopupAdapter(Context context, List<Object> items, String type, PopupClickListener popupClickListener) {
        this.context = context;
        // The list is kept by reference, so later changes to it appear in getItemCount and the
        // next binds.
        this.items = items;
        this.type = type;
        clickListener = popupClickListener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class PopupViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public PopupViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_popup_item);
            // The context must be a MainActivity. dataType 2 is checked before type, so type is
            // not read in that case; dataType 2 or a survey type gives black text, and otherwise
            // the layout's colour stays for the holder's lifetime.
            if(((MainActivity) context).dataType == 2){
                textView.setTextColor(context.getResources().getColor(R.color.black));
            }else if(type.equalsIgnoreCase("survey")){
                textView.setTextColor(context.getResources().getColor(R.color.black));
            }
            ScreenUtils.smoothText(textView);
        }
    }
}
