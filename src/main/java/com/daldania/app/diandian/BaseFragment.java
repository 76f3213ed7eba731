/*
 * Fragment base whose sendLoginBroad sends the DD_RECEIVER_LOGIN broadcast only to this app's
 * package, as DdBaseActivity does, and needs an attached context.
 */
package com.daldania.app.diandian;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Base of the media fragments: asks the main screen to open the login page.
 */
public class BaseFragment extends Fragment {

    public void sendLoginBroad() {
        Intent intent = new Intent();
        intent.setAction("DD_RECEIVER_LOGIN");
        intent.setPackage(requireContext().getPackageName());
        requireContext().sendBroadcast(intent);
    }
}
