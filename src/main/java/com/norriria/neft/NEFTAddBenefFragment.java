package com.norriria.neft;

import androidx.fragment.app.Fragment;

// Page of NEFTActivity's TabsPagerAdapter2: behaviour in the fund-transfer issue.
public class NEFTAddBenefFragment extends Fragment {
}
