/*
 * Generic ArrayAdapter for Model items that keeps the context for subclasses and offers a colour
 * that cycles through four resources by row position.
 */
package com.belrania.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.core.content.ContextCompat;

import com.belrania.iebapp.model.Model;
import com.belrania.manager.R;

import java.util.List;

public class BaseAdapter<T extends Model> extends ArrayAdapter<T> {
    protected Context context;
    public BaseAdapter(Context context, int Resource, List<T> objects) {
        super(context, Resource, objects);
        this.context=context;
    }

    /**
     * Picks a colour by position modulo 4; for example, position 6 gives 6 % 4 = 2, which is Oneg.
     * A negative position gives a negative remainder and falls to the default, Apos.
     */
    protected int getColor(int position) {
        int color;

        switch (position%4){
            case 0: color = R.color.Apos; break;
            case 1: color = R.color.ABpos; break;
            case 2: color = R.color.Oneg; break;
            case 3: color = R.color.ABneg; break;
            default: color = R.color.Apos; break;
        }

        return ContextCompat.getColor(getContext(), color);
    }

    /**
     * Hands back the recycled view unchanged; subclasses such as BoardUniversityAdapter and
     * CommentAdapter override this to inflate and bind rows.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
