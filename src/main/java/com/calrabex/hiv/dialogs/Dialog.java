/*
 * Minimal show and dismiss contract for dialog-like objects.
 */
package com.calrabex.hiv.dialogs;

public interface Dialog {

    public void dismiss();

    public void show();
}
