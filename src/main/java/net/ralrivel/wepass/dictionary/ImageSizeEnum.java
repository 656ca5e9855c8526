package net.ralrivel.wepass.dictionary;

/**
 * @Summary: 图片尺寸枚举类，按尺寸向图片服务请求缩略图
 */
public enum ImageSizeEnum implements IDictionary {

	Level3(3, "240x180"),

	Level4(4, "372x216");

	private int value;
	private String label;

	ImageSizeEnum(int value, String label) {
		this.value = value;
		this.label = label;
	}

	@Override
	public int getValue() {
		return value;
	}

	@Override
	public String getLabel() {
		return label;
	}

	/**
	 * Adds the size as a "size" query parameter; a null or blank url is returned as given.
	 */
	public static String getUrl(String url, ImageSizeEnum size) {
		if (url == null || url.trim().length() == 0) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + "size=" + size.getLabel();
	}
}
