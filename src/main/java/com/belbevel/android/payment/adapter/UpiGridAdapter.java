/*
 * Displays UPI entries as tappable grid cells, each showing an HTML-formatted name and a drawable,
 * and highlights one selected cell. onCreateViewHolder inflates a layout looked up by name, and
 * the holder finds its text and image views the same way. onBindViewHolder fills those views and
 * picks the background. A tap records the position, rebinds every cell so only that one looks
 * selected, then tells the listener.
 */
package com.belbevel.android.payment.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbevel.android.payment.model.request.UPIDTO;

import java.util.ArrayList;
import java.util.List;

public class UpiGridAdapter extends RecyclerView.Adapter {


    private List<UPIDTO> items = new ArrayList<>();
    private Context context;
    private UpiGridAdapter.UpiClickListener clickListener;
    /**
     * -1 means no cell is selected, so every cell gets the plain background until the first tap.
     */
    int selectedPosition = -1;

    public UpiGridAdapter(Context context, List<UPIDTO> arrayList, UpiGridAdapter.UpiClickListener upiClickListener) {
        this.context = context;
        // Keeps the caller's list in place of the empty default, so a null list makes getItemCount
        // throw.
        this.items = arrayList;
        this.clickListener = upiClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        UpiViewHolder holder = (UpiViewHolder) viewHolder;

        holder.title.setText(Html.fromHtml(items.get(position).getName()));
        holder.icon.setImageDrawable(items.get(position).getDrawable());

        // Resources are resolved by name at runtime since this library ships without its own R class
        if (selectedPosition == position) {
            viewHolder.itemView.setBackground(context.getResources().getDrawable(context.getResources().getIdentifier("belbevel_grid_bg_selected", "drawable", context.getPackageName())));
        } else {
            viewHolder.itemView.setBackground(context.getResources().getDrawable(context.getResources().getIdentifier("belbevel_grid_bg", "drawable", context.getPackageName())));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before notifyDataSetChanged so the rebinding pass sees the new selection;
                // tapping cell 2 after cell 0 rebinds both, turning 0 plain and 2 selected.
                selectedPosition = position;
                notifyDataSetChanged();
                clickListener.handleUPIClick(position);
            }
        });
    }

    @Override
    public UpiGridAdapter.UpiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(context.getResources().getIdentifier("belbevel_upi_grid_single", "layout", context.getPackageName()), parent, false);
        return new UpiGridAdapter.UpiViewHolder(view);
    }

    /**
     * Called with the tapped position after the highlight has been updated.
     */
    public interface UpiClickListener {
        public void handleUPIClick(int position);
    }

    public class UpiViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView icon;

        public UpiViewHolder(@NonNull View itemView) {
            super(itemView);
            // View IDs are looked up by name in the host package, like the layout and drawables.
            title = itemView.findViewById(context.getResources().getIdentifier("grid_text", "id", context.getPackageName()));
            icon = itemView.findViewById(context.getResources().getIdentifier("grid_image", "id", context.getPackageName()));
        }
    }
}
