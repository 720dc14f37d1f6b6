package jp.co.valvilio.pointpartner.partnersdk;

/**
 * Holds a reference to a {@link BannerFragment}.
 *
 */
public final class FragmentHolder {

    /**
     * Set once at construction and never reassigned.
     */
    public final BannerFragment fragment;

    public FragmentHolder(BannerFragment fragment) {
        this.fragment = fragment;
    }
}
