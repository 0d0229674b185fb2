/*
 * A fragment with no behaviour beyond the platform Fragment.
 */
package com.example.tjgym.fragment;

import android.app.Fragment;

public class VenueFragment extends Fragment {
}
