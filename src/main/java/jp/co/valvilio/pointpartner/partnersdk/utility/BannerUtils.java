package jp.co.valvilio.pointpartner.partnersdk.utility;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.valvilio.point.model.listcontent.AdBannerEntry;
import jp.co.valvilio.point.model.listcontent.BannerResponse;

/**
 * BannerUtils
 * utility methods for manipulation of banner objects
 */
public abstract class BannerUtils {

    /**
     * Get active banners
     *
     * @param bannerResponse - BannerResponse
     * @param screenId       - the screen id
     * @param nowMillis      - the time to check, in epoch milliseconds
     * @return - An array list of active Ad BN objects
     */
    public static ArrayList<AdBannerEntry> getActiveBanners(BannerResponse bannerResponse, String screenId, long nowMillis) {
        Map<String, AdBannerEntry> banners = bannerResponse.getBanners();
        Map<String, List<String>> partners = bannerResponse.getPartners();

        // Missing maps or an unknown screen id give an empty list, never null.
        if (partners == null || banners == null) {
            return new ArrayList<>();
        }

        List<String> partnersList = partners.get(screenId);
        if (partnersList == null) {
            return new ArrayList<>();
        }

        ArrayList<AdBannerEntry> bannerList = new ArrayList<>();
        for (String partner : partnersList) {
            AdBannerEntry banner = banners.get(partner);
            if (banner == null) {
                // A listed banner is missing from the response: treat the whole response as invalid.
                return new ArrayList<>();
            }

            boolean hasImage = !TextUtils.isEmpty(banner.getImage());
            if (hasImage && dateInRange(nowMillis, banner.getStartTime(), banner.getEndTime())) {
                bannerList.add(banner);
            }
        }
        return bannerList;
    }

    /**
     * is Within the date range
     *
     * @param nowMillis - the time to check, in epoch milliseconds
     * @param startTime - the start time
     * @param endTime   - the end time
     * @return - is with the date range
     */
    public static boolean dateInRange(long nowMillis, String startTime, String endTime) {
        // A new formatter on each call, so no SimpleDateFormat is shared across threads; Locale.US
        // keeps the parse independent of the device locale. Z expects an offset such as +0900.
        final DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        try {
            // An empty bound is open, so a banner with neither bound is always active.
            if (!TextUtils.isEmpty(startTime)) {
                Date startTimeDate = format.parse(startTime);
                if (startTimeDate.getTime() > nowMillis) {
                    return false;
                }
            }

            if (!TextUtils.isEmpty(endTime)) {
                Date endTimeDate = format.parse(endTime);
                // Both bounds are inclusive: a time equal to the start or the end counts as within
                // range.
                return endTimeDate.getTime() >= nowMillis;
            }
        } catch (ParseException e) {
            // A bound that cannot be parsed makes the banner inactive.
            return false;
        }

        return true;
    }
}
