/*
 * Supplies a ViewPager2 with one PolicyPageContent page per DataManager policy item, each built
 * from its position.
 */
package com.solsatra.android.hpk.china.policy;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class PolicyPageAdapter extends FragmentStateAdapter {
    public PolicyPageAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return PolicyPageContent.newInstance(position);
    }

    @Override
    public int getItemCount() {
        // Read on every call, so the count follows the current policy list.
        return DataManager.getInstance().getPolicyItems().size();
    }
}
