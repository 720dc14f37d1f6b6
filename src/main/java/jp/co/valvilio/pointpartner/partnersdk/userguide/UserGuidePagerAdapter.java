/*
 * Builds the guide's pages from RPCManager: page 1 then page 2 normally, or a single step-three
 * page when linkage only is set.
 */
package jp.co.valvilio.pointpartner.partnersdk.userguide;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import jp.co.valvilio.pointpartner.partnersdk.RPCManager;

/**
 * Pages of the user guide; a single page when only linkage is offered.
 */
public final class UserGuidePagerAdapter extends FragmentPagerAdapter {

    public UserGuidePagerAdapter(final FragmentManager fm) {
        super(fm);
    }

    @Override
    public final int getCount() {
        if (RPCManager.INSTANCE.isLinkageOnly()) {
            return 1;
        }
        return 2;
    }

    @Override
    public final Fragment getItem(final int pos) {

        // getCount and getItem both read isLinkageOnly on each call, so the two stay consistent.
        // For example, linkage only gives a count of 1, and position 0 returns
        // UserGuideStepThreeFragment.
        if (!RPCManager.INSTANCE.isLinkageOnly()) {
            if(pos == 0){
                return new UserGuidePage1Fragment();
            }
            return new UserGuidePage2Fragment();
        }

        return new UserGuideStepThreeFragment();
    }
}
