/*
 * Shows letter cells in a RecyclerView and highlights one selected position: that cell is marked
 * selected with white text, and the others use the letter colour. Taps are passed to an optional
 * listener with the holder's position. The owner moves the highlight through setSelectedPosition,
 * which rebinds every cell.
 */
package com.brimelio.varnmala;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brimelio.akshargyan.R;

public class LetterAdapter extends RecyclerView.Adapter<LetterAdapter.LetterViewHolder>
{
    /**
     * Starts at 0, so the first letter is highlighted until another position is set.
     */
    int selectedPosition;
    private String[] letters;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    private Context context;

    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
    }

    // data is passed into the constructor
    LetterAdapter(Context context, String[] data)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.letters = data;
    }

    @Override
    public int getItemCount()
    {
        return letters.length;
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(LetterViewHolder holder, int position)
    {
        // Both branches set the selected state and colour because holders are reused; without the
        // else branch a recycled cell could keep an old highlight.
        if(position==selectedPosition)
        {
            holder.rootView.setSelected(true);
            holder.letterText.setTextColor(ContextCompat.getColor(this.context, android.R.color.white));
        }
        else
        {
            holder.rootView.setSelected(false);
            holder.letterText.setTextColor(ContextCompat.getColor(this.context, R.color.letter_color));
        }
        holder.letterText.setText(letters[position]);
    }

    // inflates the letter cell layout from xml when needed
    @Override
    public LetterViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.item_letter_adapter, parent, false);
        return new LetterViewHolder(view);
    }

    public class LetterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView letterText;
        View rootView;

        LetterViewHolder(View itemView)
        {
            super(itemView);
            rootView = itemView;
            letterText = itemView.findViewById(R.id.tvLetter);
            // The holder listens on the whole cell, so a tap anywhere in it counts.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // Taps that arrive before setListener is called are ignored.
            if (listener != null)
            {
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    // allows clicks events to be caught
    void setListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }

    public void setSelectedPosition(int pos)
    {
        selectedPosition = pos;
        // Rebinding all cells both clears the old highlight and draws the new one, since the
        // previous position is not kept.
        notifyDataSetChanged();
    }
}
