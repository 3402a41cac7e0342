package com.belrania.Utility;

import android.widget.Spinner;

import com.belrania.iebapp.model.SpinnerItem;

import java.util.ArrayList;

/**
 * Same as SpinnerHashMapPopulator for text ids, such as the country code "BD". execute must run
 * after the spinner's list has been filled.
 */
public class SpinnerHashMapPopulatorFromString {

    private Spinner spinner;
    private String selectedItemID;
    private ArrayList<? extends SpinnerItem> list;

    public SpinnerHashMapPopulatorFromString(Spinner spinner, String selectedItemID, ArrayList<? extends SpinnerItem> list) {
        this.spinner = spinner;
        this.selectedItemID = selectedItemID;
        this.list = list;
    }

    public void setSelectedItemID(String selectedItemID) {
        this.selectedItemID = selectedItemID;
    }

    /**
     * Selects the first item whose id equals the id exactly. When none does, or the id is null,
     * the selection is left alone. A changed selection fires the spinner's
     * OnItemSelectedListener.
     */
    public void execute() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() != null && list.get(i).getId().equals(selectedItemID)) {
                spinner.setSelection(i);
                return;
            }
        }
    }
}
