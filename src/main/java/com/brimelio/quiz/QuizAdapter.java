/*
 * Supplies a grid with one text cell per word in the list, sized like the picture grid. Callers
 * set the column count and grid height first. New cells are inflated, sized and given the shared
 * app typeface, while recycled cells only get their text replaced.
 */
package com.brimelio.quiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import common.app.util.AppUtils;

import com.brimelio.akshargyan.R;

import java.util.ArrayList;

public class QuizAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList<String> words;
    private int columns;
    private int gridHeight;

    public QuizAdapter(Context context, ArrayList<String> words)
    {
        this.context = context;
        this.words = words;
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
        return words.size();
    }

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
            gridView = inflater.inflate(R.layout.quizitem, null);
            // Each cell is gridHeight/columns tall in integer division, e.g. 1000 over 3 gives
            // 333; a zero column count makes this throw.
            AbsListView.LayoutParams l =new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, gridHeight/columns);
            gridView.setLayoutParams(l);
            TextView textView = gridView.findViewById(R.id.grid_item_label);
            textView.setText(words.get(position));
            // The typeface is set only at inflation, so a recycled cell keeps it while its text is
            // swapped below.
            textView.setTypeface(AppUtils.typeface);
        }

        else
        {
            gridView = convertView;
            ((TextView) gridView.findViewById(R.id.grid_item_label)).setText(words.get(position));
        }

        return gridView;
    }
}
