/*
 * Supplies a bottom sheet dialog fragment whose content is inflated from bottom_sheet_layout.
 */
package com.belrania.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.belrania.manager.R;

public class PostOptionsBottomSheetDialog extends BottomSheetDialogFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment attaches the returned view to its dialog
        // itself.
        return inflater.inflate(R.layout.bottom_sheet_layout, container, false);
    }
}
