/*
 * Shows a full-screen pager of images whose paths come in the launching intent, one fragment per
 * path, and keeps a current/total label in step with the page. The list is read from the "images"
 * extra when present and from "photoList" otherwise, and the first page shown comes from
 * "position".
 */
package net.ralrivel.wepass.utils.photoUtil;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.ArrayList;

import net.ralrivel.wepass.R;

/**
 * 查看大图：左右滑动浏览photoList中的图片，从position开始，单击图片关闭
 */
public class PhotoDetailActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);
        // 题干图片（动作 <包名>.imagegallery）以 "images" 传入
        ArrayList<String> photoList = getIntent().hasExtra("images") ? getIntent().getStringArrayListExtra("images")
                : getIntent().getStringArrayListExtra("photoList");
        // A missing extra becomes an empty list, so the adapter reports zero pages and the label
        // stays blank rather than failing on null.
        final ArrayList<String> photos = photoList != null ? photoList : new ArrayList<String>();
        final TextView indexTv = (TextView) findViewById(R.id.tv_photo_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_photo_detail);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page's fragment is built from the path at that index. The state adapter may
                // drop the fragments of pages far from the current one.
                return PhotoDetailFragment.getInstance(photos.get(position));
            }

            @Override
            public int getCount() {
                return photos.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indexTv.setText((position + 1) + "/" + photos.size());
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        viewPager.setCurrentItem(position);
        // The label is set here because the pager reports only page changes, so starting on page 0
        // fires no callback. With 5 photos and position 2 the label reads 3/5.
        indexTv.setText(photos.isEmpty() ? "" : (position + 1) + "/" + photos.size());
    }
}
