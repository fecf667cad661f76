/*
 * Supplies a grid with one image cell per drawable resource id in the list, each cell sized so the
 * rows share a given height evenly. Callers set the column count and grid height before the grid
 * asks for views. New cells are inflated, sized and given a wobble animation, while recycled cells
 * only get their image swapped.
 */
package com.brimelio.picturematch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brimelio.akshargyan.R;

import java.util.ArrayList;

public class PictureMatchAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList<Integer> items;
    private int columns;
    private int gridHeight;

    /**
     * Keeps the given list as passed; getCount and getView read it directly, so its size decides
     * how many cells appear.
     */
    public PictureMatchAdapter(Context context, ArrayList<Integer> items)
    {
        this.context = context;
        this.items = items;
    }

    public void setColumns(int columns)
    {
        this.columns = columns;
    }

    public void setGridHeight(int gridHeight)
    {
        this.gridHeight = gridHeight;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    /**
     * No item object or stable id is exposed here; each cell is looked up by its position.
     */
    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View gridView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        if(convertView == null)
        {
            gridView = inflater.inflate(R.layout.picturematchitem, null);
            // Row height is gridHeight/columns in integer division, e.g. 900 and 3 give 300 px;
            // columns must be set nonzero first or the division throws.
            AbsListView.LayoutParams l =new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, gridHeight/columns);
            gridView.setLayoutParams(l);
            ImageView imageView = gridView.findViewById(R.id.grid_item_label);
            imageView.setImageResource(items.get(position));

            imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.wobble));
        }

        else
        {
            // A recycled cell keeps the size and animation it got when first inflated; only its
            // image changes.
            gridView = convertView;
            ((ImageView) gridView.findViewById(R.id.grid_item_label)).setImageResource(items.get(position));
        }

        return gridView;
    }
}
