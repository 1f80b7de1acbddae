/*
 * Callback run when a row's edit checkbox is clicked, with the section and position the row was
 * bound to.
 */
package com.ixraren.cloudplay.adapter;

import android.view.View;

public interface CloudSwipeSectionedAdapter$OnCheckedChangeListener {
        public void onCheckedChanged(View view, int sectionIndex, int position);
    }
