/*
 * View holder for one file row in CloudSwipeSectionedAdapter. Its constructor fills all seven
 * fields from the row view through ButterKnife, which applies the matching $$ViewInjector.
 */
package com.ixraren.cloudplay.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

class CloudSwipeSectionedAdapter$ItemHolder {
        SimpleDraweeView thumbnail;

        TextView lastUpdateLabel;

        TextView fileSize;

        TextView fileName;

        CheckBox editBox;

        ImageButton slideShareBtn;

        ImageButton slideDeleteBtn;

        public CloudSwipeSectionedAdapter$ItemHolder(View root) {
            ButterKnife.inject(this, root);
        }
    }
