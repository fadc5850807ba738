/*
 * Shared base class for the app's fragments; it adds nothing to Fragment.
 */
package com.drabetro.cloud.base;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
}
