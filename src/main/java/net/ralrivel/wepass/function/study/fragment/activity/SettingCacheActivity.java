/*
 * Lets the user choose whether cached data is kept on internal storage or on the SD card, and set
 * a Wi-Fi related cache toggle, saving both choices in the app preferences. initView reads the
 * saved values, shows available and total space for each location using StatFs, and wires the
 * click listeners. onClick writes a preference and at once updates the matching view, so the
 * screen and the stored value stay in step. When nothing has been saved, internal storage is the
 * chosen location and the toggle is off.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import net.ralrivel.lib.utils.SDCardUtil;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.ToggleButtonTypeEnum;

/**
 * 
 * 缓存设置
 * 
 */
public class SettingCacheActivity extends MainframeActivity implements View.OnClickListener {
    /**
     * These two check marks show which storage location is chosen; cacheSaveInMobileShow makes
     * exactly one of them visible at a time.
     */
    private TextView sdCardMemoryCheck;
    private RelativeLayout sdCardMemoryContainer;
    private TextView mobileMemoryCheck;
    private RelativeLayout mobileMemoryContainer;
    /**
     * The selected state of this image serves as the toggle's on/off value.
     */
    private ImageView wifiCacheToggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Contentview allocate here
        setContentView(R.layout.setting_cache);
        initView();
    }

    private void initView() {
        setHeaderTitle(R.string.setting_cache_setting);
        wifiCacheToggle = (ImageView) findViewById(R.id.setting_wifi_cache_toggle);
        wifiCacheToggle.setOnClickListener(this);
        // The toggle starts selected only if CacheValidNotWifi was saved as true; with no saved
        // value it starts off.
        wifiCacheToggle.setSelected(AppContext.getInstance().getPreference().getBoolean(ToggleButtonTypeEnum.CacheValidNotWifi.getExt(), false));
        mobileMemoryContainer = ((RelativeLayout) findViewById(R.id.setting_mobile_memory_container));
        sdCardMemoryContainer = ((RelativeLayout) findViewById(R.id.setting_sd_card_memory_container));
        mobileMemoryCheck = (TextView) findViewById(R.id.setting_mobile_memory_check);
        sdCardMemoryCheck = (TextView) findViewById(R.id.setting_sd_card_memory_check);
        TextView mobileMemoryText = (TextView) findViewById(R.id.setting_mobile_memory_info_text);
        TextView sdCardMemoryText = (TextView) findViewById(R.id.setting_sd_card_memory_info_text);
        // The SD card row is made visible and clickable only when media is available at creation
        // time. Otherwise its listener is never set, so the SD choice cannot be made from this
        // screen.
        if (SDCardUtil.avaiableMedia()) {
            sdCardMemoryContainer.setVisibility(View.VISIBLE);
            String[] sdStorageIndo = calculateStorage(Environment.getExternalStorageDirectory());
            // calculateStorage returns the available size first and the total second, which fill
            // the format string's two placeholders in that order.
            sdCardMemoryText.setText(String.format(getResources().getString(R.string.setting_memory_used_info), sdStorageIndo[0], sdStorageIndo[1]));
            sdCardMemoryContainer.setOnClickListener(this);
        }
        // A default of true makes internal storage the choice on first run.
        boolean isSaveInMobile = AppContext.getInstance().getPreference().getBoolean(ToggleButtonTypeEnum.CacheSaveInMobile.getExt(), true);
        cacheSaveInMobileShow(isSaveInMobile);
        String[] storateInfo = calculateStorage(Environment.getDataDirectory());
        mobileMemoryText.setText(String.format(getResources().getString(R.string.setting_memory_used_info), storateInfo[0], storateInfo[1]));
        mobileMemoryContainer.setOnClickListener(this);
        mBtnHeaderLeftDefaultLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_header_left_default_Layout:
                finish();
                break;
            case R.id.setting_mobile_memory_container:
                // 存储在手机设备
                AppContext.getInstance().getPreference().save(ToggleButtonTypeEnum.CacheSaveInMobile.getExt(), true);
                cacheSaveInMobileShow(true);
                break;
            case R.id.setting_sd_card_memory_container:
                // 存储在SD卡
                AppContext.getInstance().getPreference().save(ToggleButtonTypeEnum.CacheSaveInMobile.getExt(), false);
                cacheSaveInMobileShow(false);
                break;
            case R.id.setting_wifi_cache_toggle:
                // 仅Wi-Fi网络使用
                wifiCacheToggle.setSelected(!wifiCacheToggle.isSelected());
                if(wifiCacheToggle.isSelected()){
                    AppContext.getInstance().getPreference().save(ToggleButtonTypeEnum.CacheValidNotWifi.getExt(), true);
                }else{
                    AppContext.getInstance().getPreference().save(ToggleButtonTypeEnum.CacheValidNotWifi.getExt(), false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 区分两种存储的展示
     * 
     * @param mobile
     */
    private void cacheSaveInMobileShow(boolean mobile) {
        // INVISIBLE rather than GONE keeps the hidden check mark's space in the layout.
        if (mobile) {
            mobileMemoryCheck.setVisibility(View.VISIBLE);
            sdCardMemoryCheck.setVisibility(View.INVISIBLE);
        } else {
            mobileMemoryCheck.setVisibility(View.INVISIBLE);
            sdCardMemoryCheck.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 计算存储信息
     * 
     * @param path
     * @return
     */
    private String[] calculateStorage(File path) {
        // 父路径
        StatFs stat = new StatFs(path.getPath());
        // 每一块大小
        long blockSize = stat.getBlockSize();
        // 可用储存(个数)
        long availableBlocks = stat.getAvailableBlocks();
        // 总个数
        long allBlocks = stat.getBlockCount();
        // Block counts are multiplied as long values, so sizes beyond 2^31 bytes do not overflow.
        // For example, 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000 bytes, which
        // Formatter turns into a readable size string for this context.
        String toatal = Formatter.formatFileSize(this, allBlocks * blockSize);
        String avail = Formatter.formatFileSize(this, availableBlocks * blockSize);
        // Index 0 holds the available size and index 1 the total.
        return new String[] { avail, toatal };
    }
}
