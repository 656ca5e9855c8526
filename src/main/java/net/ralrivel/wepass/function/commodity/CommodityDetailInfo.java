/*
 * Holds a commodity detail as plain fields with paired getters and setters, on top of what
 * CommonEntity provides. No method checks or converts anything: each setter stores the given value
 * or list reference as it is and each getter returns it. Callers that share one of these lists
 * therefore see each other's changes.
 */
package net.ralrivel.wepass.function.commodity;

import java.util.List;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.wepass.function.commodity.entity.CommodityInfo;
import net.ralrivel.wepass.function.commodity.entity.FreeInfo;
import net.ralrivel.wepass.function.commodity.entity.GiftInfoEntity;
import net.ralrivel.wepass.function.commodity.entity.PackageInfoEntity;

/**
 * This class is  产品详情页实体类
 */

public class CommodityDetailInfo extends CommonEntity {

    /**
     * Main commodity record; it stays null until setCommodityInfo is called.
     */
    private CommodityInfo commodityInfo;

    /**
     * The list fields start as null, not empty, so readers must check for null before iterating.
     */
    private List<FreeInfo> freeInfo;

    /**
     * The int fields default to 0 when never set, so a stored 0 cannot be told apart from an
     * absent value.
     */
    private int freeType;

    private int countAttitude;

    private int has;

    private int hasBuy;

    /**
     * Held as a String, unlike the int count fields next to it, so it is stored and returned
     * without any numeric parsing.
     */
    private String count;
    private int countContent;
    private int countAtmosphere;
    private List<GiftInfoEntity> giftInfo;

    private int hasCollect;

    private List<PackageInfoEntity> packageInfo;
    /**
     * A single String, not a list; any separator inside the value is left to the code that reads
     * it.
     */
    private String productIds;

    public String getProductIds()
    {
        return productIds;
    }

    public void setProductIds(String productIds)
    {
        this.productIds = productIds;
    }

    public List<PackageInfoEntity> getPackageInfo()
    {
        return packageInfo;
    }

    public void setPackageInfo(List<PackageInfoEntity> packageInfo)
    {
        this.packageInfo = packageInfo;
    }

    public List<GiftInfoEntity> getGiftInfo()
    {
        return giftInfo;
    }

    public void setGiftInfo(List<GiftInfoEntity> giftInfo)
    {
        this.giftInfo = giftInfo;
    }


    public int getHasCollect()
    {
        return hasCollect;
    }

    public void setHasCollect(int hasCollect)
    {
        this.hasCollect = hasCollect;
    }

    public int getCountAtmosphere()
    {
        return countAtmosphere;
    }

    public void setCountAtmosphere(int countAtmosphere)
    {
        this.countAtmosphere = countAtmosphere;
    }

    public int getCountContent()
    {
        return countContent;
    }

    public void setCountContent(int countContent)
    {
        this.countContent = countContent;
    }

    public String getCount()
    {
        return count;
    }

    public void setCount(String count)
    {
        this.count = count;
    }

    public int getHasBuy()
    {
        return hasBuy;
    }

    public void setHasBuy(int hasBuy)
    {
        this.hasBuy = hasBuy;
    }

    public int getHas()
    {
        return has;
    }

    public void setHas(int has)
    {
        this.has = has;
    }

    public int getCountAttitude()
    {
        return countAttitude;
    }

    public void setCountAttitude(int countAttitude)
    {
        this.countAttitude = countAttitude;
    }

    public int getFreeType()
    {
        return freeType;
    }

    public void setFreeType(int freeType)
    {
        this.freeType = freeType;
    }

    public CommodityInfo getCommodityInfo()
    {
        return commodityInfo;
    }

    public void setCommodityInfo(CommodityInfo commodityInfo)
    {
        this.commodityInfo = commodityInfo;
    }

    public List<FreeInfo> getFreeInfo()
    {
        return freeInfo;
    }

    public void setFreeInfo(List<FreeInfo> freeInfo)
    {
        this.freeInfo = freeInfo;
    }
}
