/*
 * Shows the splash screen's advertisements one at a time. Each run displays the ad at
 * SplashActivity's current index, fades it in, points taps at that ad, and reposts itself on the
 * activity's handler two seconds later. It reads and advances the index, list, image view, options
 * and handler that SplashActivity owns, so it must run only after the ad list and handler exist.
 */
package net.ralrivel.wepass.function.main.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.entity.Advertisement;
import net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity;

class AdvertisementRunnable implements Runnable {
    final SplashActivity activity;

    AdvertisementRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Returning without reposting ends the loop: with three ads, the runs at index 0, 1 and 2
        // show them and the fourth run stops.
        if (activity.index >= activity.adList.size()) {
            return;
        }

        /**
         * 跳过按钮
         */
        if (activity.index == 0) {
            TextView skipBtn = (TextView) activity.findViewById(R.id.skip_btn);
            skipBtn.setVisibility(TextView.VISIBLE);
            skipBtn.setOnClickListener(v -> activity.checkPermissinons());
        }

        // Post-increment reads the current ad and advances the index for the next run.
        final Advertisement advertisement = activity.adList.get(activity.index++);
        ImageLoader.getInstance().displayImage(advertisement.getPictrueUrl(), activity.mIvSplashImageView, activity.options);
        AlphaAnimation alpha = new AlphaAnimation(0.2f, 1.0f);
        alpha.setFillAfter(true);
        alpha.setDuration(1000);
        activity.mIvSplashImageView.startAnimation(alpha);

        // The listener is replaced on each run, so a tap acts on the ad now shown. A commodity id
        // takes precedence over the URL, and an ad with neither does nothing.
        activity.mIvSplashImageView.setOnClickListener(v -> {

            try {
                if (StringUtil.isNotEmpty(advertisement.getCommodityId())) {
                    Intent intent = new Intent(activity, CommodityDeatilInfoActivity.class);
                    intent.putExtra("id", advertisement.getCommodityId());
                    intent.putExtra("name", advertisement.getTitle());
                    activity.startActivity(intent);
                } else if (StringUtil.isNotEmpty(advertisement.getUrl())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(advertisement.getUrl()));
                    activity.startActivity(intent);
                }
            } catch (Exception e) {

            }
        });

        // The two-second repost matches the 2000 ms per ad that SplashActivity adds to its wait
        // time.
        activity.handler.postDelayed(AdvertisementRunnable.this, 2000);
    }
}
