package com.belrania.Utility;

import android.widget.Spinner;

import com.belrania.iebapp.model.SpinnerItem;

import java.util.ArrayList;

/**
 * Selects, in a spinner, the entry of its list whose id equals a numeric id. The list is the one
 * the spinner's adapter shows, so execute must run after the list has been filled.
 */
public class SpinnerHashMapPopulator {

    private Spinner spinner;
    private int selectedItemID;
    private ArrayList<? extends SpinnerItem> list;

    public SpinnerHashMapPopulator(Spinner spinner, int selectedItemID, ArrayList<? extends SpinnerItem> list) {
        this.spinner = spinner;
        this.selectedItemID = selectedItemID;
        this.list = list;
    }

    public void setSelectedItemID(int selectedItemID) {
        this.selectedItemID = selectedItemID;
    }

    /**
     * Ids are compared as text, so the item id "12" matches 12 but "012" does not. When no item
     * matches, the selection is left alone. A changed selection fires the spinner's
     * OnItemSelectedListener.
     */
    public void execute() {
        String id = Integer.toString(selectedItemID);
        for (int i = 0; i < list.size(); i++) {
            if (id.equals(list.get(i).getId())) {
                spinner.setSelection(i);
                return;
            }
        }
    }
}
