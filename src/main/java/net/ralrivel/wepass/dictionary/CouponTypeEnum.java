/*
 * Gives each coupon state an integer code, a label and three resources used to draw it: a drawable
 * behind the action text, a mipmap card background and a text colour. parse maps a code back to
 * its state.
 */
package net.ralrivel.wepass.dictionary;

import net.ralrivel.wepass.R;

/**
 * @Summary: 优惠券状态枚举类
 */
public enum CouponTypeEnum implements IDictionary {

	/**
	 * The two active states, Receivable and Usable, share the blue resources, and Used and Expired
	 * share the gray ones, so the resources alone do not tell the two states of a pair apart.
	 */
	Receivable(1, "可领取", R.drawable.coupon_action_blue_bg, R.mipmap.coupon_bg_blue, R.color.coupon_action_text_usable),

	Usable(2, "可使用", R.drawable.coupon_action_blue_bg, R.mipmap.coupon_bg_blue, R.color.coupon_action_text_usable),

	Used(3, "已使用", R.drawable.coupon_action_gray_bg, R.mipmap.coupon_bg_gray, R.color.coupon_action_text_invalid),

	Expired(4, "已过期", R.drawable.coupon_action_gray_bg, R.mipmap.coupon_bg_gray, R.color.coupon_action_text_invalid);

	private int value;
	private String label;
	private int textViewBg;
	private int bgImage1;
	private int colorId;

	CouponTypeEnum(int value, String label, int textViewBg, int bgImage1, int colorId) {
		this.value = value;
		this.label = label;
		this.textViewBg = textViewBg;
		this.bgImage1 = bgImage1;
		this.colorId = colorId;
	}

	@Override
	public int getValue() {
		return value;
	}

	@Override
	public String getLabel() {
		return label;
	}

	public int getTextViewBg() {
		return textViewBg;
	}

	public int getBgImage1() {
		return bgImage1;
	}

	public int getColorId() {
		return colorId;
	}

	/**
	 * Values outside 1 to 4 return null.
	 */
	public static CouponTypeEnum parse(int value) {
		// parse scans values() in declaration order and returns the first state whose code
		// matches; parse(2) stops on its second step with Usable.
		for (CouponTypeEnum e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		return null;
	}
}
