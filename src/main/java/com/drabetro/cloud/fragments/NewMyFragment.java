/*
 * Shows one centred line: the account name when signed in, otherwise the sign-in string. The text
 * is chosen once in onCreateView, so a sign-in or sign-out appears only after the view is rebuilt.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cj.yun.suixian.R;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;

/** The me page: the account's name, or a line asking to sign in. */
public class NewMyFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(requireContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(ActivityUtils.isLogin(requireContext()) ? AccountUtils.getAccountName(requireContext())
                : getString(R.string.sign_in));
        return textView;
    }
}
