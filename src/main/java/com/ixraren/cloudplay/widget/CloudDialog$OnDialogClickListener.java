/*
 * Callbacks for CloudDialog's buttons; onConfirm gets the trimmed text of the input field.
 */
package com.ixraren.cloudplay.widget;

public interface CloudDialog$OnDialogClickListener
{
    void onCancel();

    void onConfirm(String text);
}
