/*
 * Serves pages and their titles from two public arrays set by the caller, matched by index.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public final class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Both arrays start empty, so the count is zero until fragments is assigned; titles must be at
     * least as long, or getPageTitle throws.
     */
    public Fragment[] fragments = new Fragment[0];
    public String[] titles = new String[0];

    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public final int getCount() {
        return fragments.length;
    }

    @Override
    public final CharSequence getPageTitle(int i) {
        return titles[i];
    }

    @Override
    public final Fragment getItem(int i) {
        return fragments[i];
    }
}
