/*
 * Grid of choices for the editor category chosen in the header, built on AdapterWithNative so ad
 * rows can sit among the choices. Data elements that are not markers are Integer indices into
 * lists held by Constants, such as previews, colors, skins, fonts and labels. How each row looks
 * and reacts depends on headerOption, which the caller sets with setHeaderOption. The saved
 * preference values are turned into the row index that should be highlighted. Taps call applyStyle
 * on the hosting EditActivity and, for the text categories, move the highlight.
 */
package com.zallalin.aplication.template.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.UIApplication;
import com.zallalin.aplication.template.activity.EditActivity;
import com.zallalin.aplication.template.utils.Constants;
import com.zallalin.aplication.template.utils.ImageHelper;
import com.zallalin.aplication.template.utils.PreferencesManager;

import java.util.ArrayList;

public class OptionsAdapter extends AdapterWithNative {

    /**
     * Square edge in pixels for decoded preview bitmaps, a fifth of the screen width, e.g. 1080
     * gives 216.
     */
    private int size;
    private int headerOption = Constants.PICTURE;
    private Activity activity;
    /**
     * The selected* fields hold the option index that is highlighted for each text category; they
     * are compared with the data value of each row.
     */
    private int selectedFont;
    private int selectedSize;
    private int selectedDate;
    private int selectedWeek;
    private int selectedPos;

    public OptionsAdapter(Activity activity, int nativeResId, ArrayList<Object> mListElements) {
        super(activity, nativeResId, "editAD", mListElements);
        this.activity = activity;
        this.size = (int) UIApplication.WIDTH / 5;
        selectedFont = PreferencesManager.getInstance(activity).getIntValue("clock_font", 0);
        // The stored size is reversed into an index, e.g. the default of 8 becomes index 2.
        selectedSize = 10 - PreferencesManager.getInstance(activity).getIntValue("clock_size", 8);
        // Only rows 1 and 3 act as on/off buttons for the date and week-day options: true maps to
        // 1 and false to 3.
        selectedDate = PreferencesManager.getInstance(activity).getBooleanValue("clock_date", true) ? 1 : 3;
        selectedWeek = PreferencesManager.getInstance(activity).getBooleanValue("clock_week", true) ? 1 : 3;
        selectedPos = PreferencesManager.getInstance(activity).getIntValue("clock_position", 0);
        // Stored position values -1, 0 and 1 map to rows 0, 2 and 4; any other stored value is
        // kept as it is.
        if(selectedPos == -1)
            selectedPos = 0;
        else if(selectedPos == 0)
            selectedPos = 2;
        else if(selectedPos == 1)
            selectedPos = 4;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Every non-ad, non-empty row uses the same layout, holding an image and a text view, and
        // bind chooses which one to show.
        return new ItemHolder(LayoutInflater.from(activity).inflate(R.layout.item_option, parent, false));
    }

    @Override
    public void bind(RecyclerView.ViewHolder viewHolder, int position) {
        ItemHolder holder = (ItemHolder) viewHolder;
        // Non-marker elements must be Integers; the unboxing cast fails on any other type.
        final int pos = (int) mData.get(position);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditActivity) activity).applyStyle(headerOption, pos);
            }
        };
        // setHeaderOption only stores the category; rows already on screen keep the old mode until
        // the adapter is notified.
        switch (headerOption) {
            case Constants.PICTURE:
                holder.image.setVisibility(View.VISIBLE);
                holder.text.setVisibility(View.INVISIBLE);
                holder.image.setBackgroundColor(Color.TRANSPARENT);
                // The preview is decoded at a reduced sample size close to size by size, so
                // full-size backgrounds are not loaded for a thumbnail.
                holder.image.setImageBitmap(ImageHelper.decodeSampledBitmapFromResource(activity.getResources(), Constants.getInstance().bgPrevieIds.get(pos), size, size));
                holder.image.setOnClickListener(listener);
                break;
            case Constants.BG_COLOR:
            // Background and text color share one layout: the image is blanked and the cell's
            // background shows the color for this index.
            case Constants.COLOR:
                holder.image.setVisibility(View.VISIBLE);
                holder.text.setVisibility(View.INVISIBLE);
                holder.image.setImageResource(android.R.color.transparent);
                holder.image.setBackgroundColor(Constants.getInstance().getColor(pos));
                holder.image.setOnClickListener(listener);
                break;
            case Constants.SKIN:
                holder.image.setVisibility(View.VISIBLE);
                holder.text.setVisibility(View.INVISIBLE);
                holder.image.setBackgroundColor(Color.TRANSPARENT);
                holder.image.setImageResource(Constants.getInstance().skinIds.get(pos));
                holder.image.setOnClickListener(listener);
                break;
            case Constants.FONT:
                holder.image.setVisibility(View.INVISIBLE);
                holder.text.setVisibility(View.VISIBLE);
                holder.text.setTypeface(Constants.getInstance().fonts.get(pos));
                holder.text.setText("Aa");
                // Every font row shows "Aa" in its own typeface; only the row whose index equals
                // selectedFont gets the selected color.
                holder.text.setTextColor(selectedFont == pos ? UIApplication.getColor("optionSelectedColor") : UIApplication.getColor("optionUnselectedColor"));
                holder.text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((EditActivity) activity).applyStyle(headerOption, pos);
                        int lastPos = selectedFont;
                        selectedFont = pos;
                        // notifyItemChanged takes adapter positions, so this redraw works only
                        // while each font index equals its row position in mData.
                        notifyItemChanged(lastPos);
                        notifyItemChanged(selectedFont);
                    }
                });
                break;
            case Constants.DATE:
                holder.image.setVisibility(View.INVISIBLE);
                holder.text.setVisibility(View.VISIBLE);
                // Date, week-day, size and position rows all use the first font, so only the label
                // and its color differ.
                holder.text.setTypeface(Constants.getInstance().fonts.get(0));
                holder.text.setText(Constants.getInstance().buttons.get(pos));
                holder.text.setTextColor(selectedDate == pos ? UIApplication.getColor("optionSelectedColor") : UIApplication.getColor("optionUnselectedColor"));
                holder.text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only odd rows act as buttons, which with the mapping in the constructor
                        // means rows 1 and 3; rows 1 and 3 are both redrawn, because picking one
                        // clears the other.
                        if(pos % 2 == 1) {
                            ((EditActivity) activity).applyStyle(headerOption, pos);
                            selectedDate = pos;
                            notifyItemChanged(1);
                            notifyItemChanged(3);
                        }
                    }
                });
                break;
            case Constants.WEEK_DAY:
                holder.image.setVisibility(View.INVISIBLE);
                holder.text.setVisibility(View.VISIBLE);
                holder.text.setTypeface(Constants.getInstance().fonts.get(0));
                holder.text.setText(Constants.getInstance().buttons.get(pos));
                holder.text.setTextColor(selectedWeek == pos ? UIApplication.getColor("optionSelectedColor") : UIApplication.getColor("optionUnselectedColor"));
                holder.text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same on/off scheme as the date option, tracked separately in
                        // selectedWeek.
                        if(pos % 2 == 1) {
                            ((EditActivity) activity).applyStyle(headerOption, pos);
                            selectedWeek = pos;
                            notifyItemChanged(1);
                            notifyItemChanged(3);
                        }
                    }
                });
                break;
            case Constants.SIZE:
                holder.image.setVisibility(View.INVISIBLE);
                holder.text.setVisibility(View.VISIBLE);
                holder.text.setTypeface(Constants.getInstance().fonts.get(0));
                holder.text.setText(Constants.getInstance().sizes.get(pos));
                holder.text.setTextColor(selectedSize == pos ? UIApplication.getColor("optionSelectedColor") : UIApplication.getColor("optionUnselectedColor"));
                holder.text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((EditActivity) activity).applyStyle(headerOption, pos);
                        int lastPos = selectedSize;
                        selectedSize = pos;
                        // Both the old and new size rows are redrawn so the highlight moves.
                        notifyItemChanged(lastPos);
                        notifyItemChanged(selectedSize);
                    }
                });
                break;
            case Constants.POSITION:
                holder.image.setVisibility(View.INVISIBLE);
                holder.text.setVisibility(View.VISIBLE);
                holder.text.setTypeface(Constants.getInstance().fonts.get(0));
                holder.text.setText(Constants.getInstance().positions.get(pos));
                holder.text.setTextColor(selectedPos == pos ? UIApplication.getColor("optionSelectedColor") : UIApplication.getColor("optionUnselectedColor"));
                holder.text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only even rows 0, 2 and 4 can be picked, matching the values made from
                        // the stored position; odd rows ignore taps.
                        if(pos % 2 == 0) {
                            ((EditActivity) activity).applyStyle(headerOption, pos);
                            int lastPos = selectedPos;
                            selectedPos = pos;
                            notifyItemChanged(lastPos);
                            notifyItemChanged(selectedPos);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Call this before refreshing the adapter, since bind reads headerOption for every row it
     * draws.
     */
    public void setHeaderOption(int headerOption) {
        this.headerOption = headerOption;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView text;
        public ItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            text = itemView.findViewById(R.id.text);
        }
    }
}
