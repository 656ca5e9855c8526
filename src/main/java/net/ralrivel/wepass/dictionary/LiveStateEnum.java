/*
 * Gives each live session state a code from 1 to 3, a label and two mipmap images, one for list
 * rows and one for search result tags.
 */
package net.ralrivel.wepass.dictionary;

import net.ralrivel.wepass.R;

/**
 * @Summary: 直播状态枚举类
 */
public enum LiveStateEnum implements IDictionary {

	NotStarted(1, "未开始", R.mipmap.live_state_not_started, R.mipmap.live_state_not_started_tag),

	Living(2, "直播中", R.mipmap.live_state_living, R.mipmap.live_state_living_tag),

	/**
	 * Finished passes the same mipmap for both images, so its list icon and its search tag look
	 * the same.
	 */
	Finished(3, "已结束", R.mipmap.live_state_finished, R.mipmap.live_state_finished);

	private int value;
	private String label;
	private int imageResId;
	private int imageResId2;

	LiveStateEnum(int value, String label, int imageResId, int imageResId2) {
		this.value = value;
		this.label = label;
		this.imageResId = imageResId;
		this.imageResId2 = imageResId2;
	}

	@Override
	public int getValue() {
		return value;
	}

	@Override
	public String getLabel() {
		return label;
	}

	/** 直播列表中的状态图标 */
	public int getImageResId() {
		return imageResId;
	}

	/** 直播搜索结果中的状态角标 */
	public int getImageResId2() {
		return imageResId2;
	}
}
