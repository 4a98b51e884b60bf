/*
 * Dialog fragment that stores only a type name and asks its host activity, through
 * DialogFragmentCallBack, to build the Dialog for it; the type is saved with instance state so it
 * survives recreation.
 */
package com.dralarel.jeep.core.activity;

import android.app.Dialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;

class BaseDialogFragment extends SherlockDialogFragment
{
	
	private static final String	STATE_TYPE	= "BaseDialogFragment.type";
	
	private String	mType;
	
	public void setType(String type)
	{
		mType = type;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString(STATE_TYPE, mType);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// After recreation setType is not called again, so the saved type is restored here.
		if (mType == null && savedInstanceState != null)
		{
			mType = savedInstanceState.getString(STATE_TYPE);
		}
		try
		{
			return ((DialogFragmentCallBack) getActivity()).onCreateDialog(mType);
		}
		catch (ClassCastException e)
		{
			throw new IllegalArgumentException(getActivity().getClass().getName()
					+ " must implement " + DialogFragmentCallBack.class.getName());
		}
	}
}
