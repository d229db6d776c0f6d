/*
 * Horizontal tab bar of editor categories, each shown as an icon with a selected and an unselected
 * drawable. A tap moves the selection, redraws the old and new tabs, and tells the hosting
 * EditActivity which category to show. The position in headerOptions is the tab index, and its
 * value is the category constant passed on.
 */
package com.zallalin.aplication.template.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.activity.EditActivity;
import com.zallalin.aplication.template.utils.Constants;

import java.util.ArrayList;

public class HeaderAdapter extends RecyclerView.Adapter<HeaderAdapter.ItemHolder> {

    /**
     * Fixed tab order set in the constructor; the index in this list is the adapter position used
     * for selection.
     */
    private ArrayList<Integer> headerOptions = new ArrayList<>();
    private Activity activity;
    /**
     * Adapter position of the highlighted tab; it starts at 0, the PICTURE tab.
     */
    private int selected = 0;

    public HeaderAdapter(Activity activity) {
        this.activity = activity;
        headerOptions.add(Constants.PICTURE);
        headerOptions.add(Constants.BG_COLOR);
        headerOptions.add(Constants.SKIN);
        headerOptions.add(Constants.FONT);
        headerOptions.add(Constants.COLOR);
        headerOptions.add(Constants.DATE);
        headerOptions.add(Constants.WEEK_DAY);
        headerOptions.add(Constants.SIZE);
        headerOptions.add(Constants.POSITION);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(activity).inflate(R.layout.item_header, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        final int option = headerOptions.get(position);
        // Each category swaps between its "_sel" drawable and its plain drawable depending on
        // whether this row is the selected one.
        switch (option){
            case Constants.PICTURE:
                if(selected == position) {
                    holder.image.setImageResource(R.drawable.picture_sel);
                } else {
                    holder.image.setImageResource(R.drawable.picture);
                }
            break;
            case Constants.BG_COLOR:
                if(selected == position) {
                    holder.image.setImageResource(R.drawable.bg_color_sel);
                } else {
                    holder.image.setImageResource(R.drawable.bg_color);
                }
            break;
            case Constants.SKIN:
                if(selected == position) {
                    holder.image.setImageResource(R.drawable.clock_skin_sel);
                } else {
                    holder.image.setImageResource(R.drawable.clock_skin);
                }
            break;
            case Constants.FONT:
                if(selected == position) {
                    holder.image.setImageResource(R.drawable.font_sel);
                } else {
                    holder.image.setImageResource(R.drawable.font);
                }
            break;
            case Constants.COLOR:
                if(selected == position) {
                    holder.image.setImageResource(R.drawable.color_sel);
                } else {
                    holder.image.setImageResource(R.drawable.color);
                }
            break;
            case Constants.DATE:
                if(selected == position) {
                    holder.image.setImageResource(R.drawable.date_sel);
                } else {
                    holder.image.setImageResource(R.drawable.date);
                }
            break;
            case Constants.WEEK_DAY:
                if(selected == position) {
                    holder.image.setImageResource(R.drawable.week_day_sel);
                } else {
                    holder.image.setImageResource(R.drawable.week_day);
                }
            break;
            case Constants.SIZE:
                if(selected == position) {
                    holder.image.setImageResource(R.drawable.size_clock_sel);
                } else {
                    holder.image.setImageResource(R.drawable.size_clock);
                }
            break;
            case Constants.POSITION:
                if(selected == position) {
                    holder.image.setImageResource(R.drawable.position_sel);
                } else {
                    holder.image.setImageResource(R.drawable.position);
                }
            break;
        }
        // The position is stored in the tag at bind time and read back on click, so the listener
        // does not depend on the captured parameter.
        holder.image.setTag(position);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int oldPos = selected;
                int newPos = (int) v.getTag();
                // Tapping the tab that is already selected does nothing, so the activity is not
                // asked to refresh again.
                if(newPos != oldPos){
                    selected = newPos;
                    // Both the old and new rows are rebound so their icons switch between the
                    // selected and unselected drawables.
                    notifyItemChanged(oldPos);
                    notifyItemChanged(selected);
                    ((EditActivity)activity).refreshOptions(option);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return headerOptions.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        ImageView image;
        public ItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
