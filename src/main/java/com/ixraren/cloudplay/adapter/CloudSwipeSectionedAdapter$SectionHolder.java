/*
 * View holder for a section header row; the constructor binds title through ButterKnife.
 */
package com.ixraren.cloudplay.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

class CloudSwipeSectionedAdapter$SectionHolder {
        TextView title;

        public CloudSwipeSectionedAdapter$SectionHolder(View root) {
            ButterKnife.inject(this, root);
        }
    }
