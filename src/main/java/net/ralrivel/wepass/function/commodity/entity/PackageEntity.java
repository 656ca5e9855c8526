/*
 * Serializable holder for one product package. It keeps the package's id, name, price, creation
 * time and main commodity id, plus two lists of MyOrderList items: one for gifts and one for the
 * commodities inside the package. Price and time are kept as Strings, so any arithmetic or date
 * handling needs parsing first.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.io.Serializable;
import java.util.List;

public class PackageEntity implements Serializable {
	private String createTime;
	private String packageId;
	private String packageName;
	private String packagePrice;
	private String mainCommodityId;
	/**
	 * Java serialization of this object succeeds only if the list and its MyOrderList elements are
	 * themselves serializable.
	 */
	private List<MyOrderList> giftListVos;
	private List<MyOrderList> pakeageCommodityVos;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackagePrice() {
		return packagePrice;
	}

	public void setPackagePrice(String packagePrice) {
		this.packagePrice = packagePrice;
	}

	public String getMainCommodityId() {
		return mainCommodityId;
	}

	public void setMainCommodityId(String mainCommodityId) {
		this.mainCommodityId = mainCommodityId;
	}

	public List<MyOrderList> getGiftListVos() {
		return giftListVos;
	}

	public void setGiftListVos(List<MyOrderList> giftListVos) {
		this.giftListVos = giftListVos;
	}

	public List<MyOrderList> getPakeageCommodityVos() {
		return pakeageCommodityVos;
	}

	public void setPakeageCommodityVos(List<MyOrderList> pakeageCommodityVos) {
		this.pakeageCommodityVos = pakeageCommodityVos;
	}
}
