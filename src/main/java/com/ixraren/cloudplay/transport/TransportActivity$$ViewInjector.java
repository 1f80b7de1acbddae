/*
 * Fills TransportActivity's five view fields from the given source by resource id, casting each to
 * its widget type, and clears them again in reset. findRequiredView is given a description naming
 * each field for its error, so an id missing from the layout fails at injection instead of leaving
 * a null field.
 */
package com.ixraren.cloudplay.transport;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.ixraren.cloudplay.R;

public class TransportActivity$$ViewInjector implements ButterKnife.Injector<com.ixraren.cloudplay.transport.TransportActivity> {
    public void inject(Finder finder, final com.ixraren.cloudplay.transport.TransportActivity target, Object source) {
        target.viewPager = (com.ixraren.cloudplay.widget.ControlScrollViewPager) finder.findRequiredView(source, R.id.csvTransport, "field 'csvTransport'");
        target.radioGroup = (android.widget.RadioGroup) finder.findRequiredView(source, R.id.rgpStyle, "field 'rgpStyle'");
        target.uploadRadio = (android.widget.RadioButton) finder.findRequiredView(source, R.id.rdbUpload, "field 'rdbUpload'");
        target.downloadRadio = (android.widget.RadioButton) finder.findRequiredView(source, R.id.rdbDownLoad, "field 'rdbDownLoad'");
        target.downloadFinishRadio = (android.widget.RadioButton) finder.findRequiredView(source, R.id.rdbDownLoadFinish, "field 'rdbDownLoadFinish'");
    }

    /**
     * After reset the activity's view fields are null, so nothing that touches viewPager or the
     * radio buttons may run afterwards.
     */
    public void reset(com.ixraren.cloudplay.transport.TransportActivity target) {
        target.viewPager = null;
        target.radioGroup = null;
        target.uploadRadio = null;
        target.downloadRadio = null;
        target.downloadFinishRadio = null;
    }
}
