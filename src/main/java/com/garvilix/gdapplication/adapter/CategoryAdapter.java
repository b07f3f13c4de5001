/*
 * Shows categories in a RecyclerView as rows with the category name and a round numbered badge.
 * Each bind picks a badge colour from the androidcolors array resource by position, draws the
 * position plus one as the badge text with TextDrawable, and attaches a click handler that reports
 * the position and Category to the OnCategoryClicked listener. The colours repeat in a cycle of
 * seven, so the resource array needs at least seven entries.
 */
package com.garvilix.gdapplication.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.garvilix.gdapplication.R;
import com.garvilix.gdapplication.bean.Category;
import com.garvilix.gdapplication.utils.OnCategoryClicked;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {

    private final Context context;
    private final ArrayList<Category> categories;
    private final OnCategoryClicked listener;

    /**
     * Read once from the androidcolors resource; only indexes 0 to 6 are used.
     */
    int[] androidColors;

    public CategoryAdapter(Context context, ArrayList<Category> categories, OnCategoryClicked listener){
        this.context=context;
        this.categories=categories;
        this.listener=listener;
        androidColors=context.getResources().getIntArray(R.array.androidcolors);
    }
    @NonNull
    @Override
    public CategoryAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_category,parent,false);
        return new CategoryAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CategoryAdapter.MyViewHolder holder, final int listPosition) {
        holder.bind(categories.get(listPosition), listPosition, listener);
        TextView titleTextView=holder.titleTextView;
        ImageView iconImageView=holder.categoryIconImageView;
        // Default for positions that match none of the branches below.
        int colorCode = androidColors[0];
        titleTextView.setText(categories.get(listPosition).getCategoryName());
        // Each branch lists every seventh position from 0 to 76, so for those positions the colour
        // index is the position modulo 7: position 15 falls in the second branch and gets
        // androidColors[1], position 76 gets androidColors[6]. Positions of 77 and above match no
        // branch and keep the default androidColors[0], e.g. position 78.
        if (listPosition == 0 || listPosition == 7 || listPosition == 14 || listPosition == 21 || listPosition == 28 || listPosition == 35 || listPosition == 42 || listPosition == 49 || listPosition == 56|| listPosition == 63|| listPosition == 70) {
            colorCode = androidColors[0];
        } else if (listPosition == 1 || listPosition == 8 || listPosition == 15 || listPosition == 22 || listPosition == 29|| listPosition == 36|| listPosition == 43|| listPosition == 50|| listPosition == 57|| listPosition == 64|| listPosition == 71)
        {
            colorCode = androidColors[1];
        } else if (listPosition == 2 || listPosition == 9 || listPosition == 16 || listPosition == 23 || listPosition == 30|| listPosition == 37|| listPosition == 44|| listPosition == 51|| listPosition == 58|| listPosition == 65|| listPosition == 72) {
            colorCode = androidColors[2];
        } else if (listPosition == 3 || listPosition == 10 || listPosition == 17 || listPosition == 24 || listPosition == 31|| listPosition == 38|| listPosition == 45|| listPosition == 52|| listPosition == 59|| listPosition == 66|| listPosition == 73) {
            colorCode = androidColors[3];
        } else if (listPosition == 4 || listPosition == 11 || listPosition == 18 || listPosition == 25 || listPosition == 32|| listPosition == 39|| listPosition == 46|| listPosition == 53|| listPosition == 60|| listPosition == 67|| listPosition == 74) {
            colorCode = androidColors[4];
        } else if (listPosition == 5 || listPosition == 12 || listPosition == 19 || listPosition == 26 || listPosition == 33|| listPosition == 40|| listPosition == 47|| listPosition == 54|| listPosition == 61|| listPosition == 68|| listPosition == 75) {
            colorCode = androidColors[5];
        } else if (listPosition == 6 || listPosition == 13 || listPosition == 20 || listPosition == 27 || listPosition == 34|| listPosition == 41|| listPosition == 48|| listPosition == 55|| listPosition == 62|| listPosition == 69|| listPosition == 76) {
            colorCode = androidColors[6];
        }

        // The badge text is the 1-based row position, not data from the category: position 0 shows
        // "1", position 9 shows "10".
        String firstWord=String.valueOf(listPosition+1);
        // A new round badge, 96 wide and 60 high, with white bold text of size 33 on the chosen
        // colour, is built on every bind.
        TextDrawable drawable = TextDrawable.builder()
                .beginConfig()
                .fontSize(33)
                .textColor(Color.WHITE)
                .toUpperCase()
                .bold()
                .width(96)
                .height(60)
                .endConfig()
                .buildRound(firstWord, colorCode);
        iconImageView.setImageDrawable(drawable);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{
         TextView titleTextView;
         ImageView categoryIconImageView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.category_title);
            categoryIconImageView = itemView.findViewById(R.id.category_img);
        }

        /**
         * position and category are captured when the row is bound; binding again replaces the
         * listener, so a recycled row reports the item it now shows.
         */
        public void bind(final Category category, final int position, final OnCategoryClicked listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
               public void onClick(View v) {
                    System.out.println("List Item CLicked-->" + position);
                    listener.onItemClick(position, category);
                }
            });
        }
    }
}
