/*
 * Lets BaseDialogFragment ask its host activity for a dialog by type name.
 */
package com.dralarel.jeep.core.activity;

import android.app.Dialog;

interface DialogFragmentCallBack
{
	Dialog onCreateDialog(String dialogType);
}
