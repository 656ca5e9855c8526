/*
 * Lists commodity labels, each with a Chinese text value, a display label and a mipmap resource
 * that sets the label colour. parse turns a text value back into a constant by exact string match,
 * and getEnumValues returns all constants in declaration order.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

import net.ralrivel.wepass.R;

/**
 * @Summary:商品标签
 * 
 */
public enum CommodityLabelEnum {
    /**
     * For every constant the value and label strings are the same; the third argument picks the
     * colour: blue, green or yellow.
     */
    All("全科", "全科",R.mipmap.commodity_label_blue),
	Single("单科", "单科",R.mipmap.commodity_label_blue),
	
	NetCourse("网课","网课",R.mipmap.commodity_label_green),
	Live("直播","直播",R.mipmap.commodity_label_green),
	
	QuestionBank("试题","试题",R.mipmap.commodity_label_yellow),
	Resource("资料","资料",R.mipmap.commodity_label_yellow),
    JingJiang("精讲","精讲",R.mipmap.commodity_label_green),
    OpenCourse("公开","公开",R.mipmap.commodity_label_green),
    JingPin("精品","精品",R.mipmap.commodity_label_green),
    QianDao("前导","前导",R.mipmap.commodity_label_green),
    MianFei("免费","免费",R.mipmap.commodity_label_green),
    ChuanJiang("串讲","串讲",R.mipmap.commodity_label_green),

    LiveCourse("直播课","直播课",R.mipmap.commodity_label_blue),
    BroadcastingCourse("录播课","录播课",R.mipmap.commodity_label_blue),
    ReplayCourse("回放课","回放课",R.mipmap.commodity_label_blue),

	;

	/**
	 * The text that parse compares incoming strings against.
	 */
	private String value;

    public String getLabel() {
        return label;
    }

    private String label;

    public int getMipmapId() {
        return mipmapId;
    }

    private int mipmapId;


    CommodityLabelEnum(String value, String label,int mipmapId) {
		this.value = value;
		this.label = label;
        this.mipmapId=mipmapId;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Checks the constants in declaration order with exact equals, so "直播" gives Live and not
	 * LiveCourse ("直播课"); text that matches nothing returns null, and a null argument throws
	 * NullPointerException because equals is called on it.
	 */
	public static CommodityLabelEnum parse(String value) {
		CommodityLabelEnum commodityLabel=null;
		if(value.equals(All.getValue())){
			commodityLabel=All;
		}else if(value.equals(Single.getValue())){
			commodityLabel=Single;
		}else if(value.equals(NetCourse.getValue())){
			// Reads a static constant through a variable that is still null here; Java resolves
			// static members by type, so this does not throw.
			commodityLabel=commodityLabel.NetCourse;
		}else if(value.equals(Live.getValue())){
			commodityLabel=commodityLabel.Live;
		}else if(value.equals(QuestionBank.getValue())){
			commodityLabel=commodityLabel.QuestionBank;
		}else if(value.equals(Resource.getValue())){
			commodityLabel=commodityLabel.Resource;
        }else if(value.equals(JingJiang.getValue())){
            commodityLabel=commodityLabel.JingJiang;
        }else if(value.equals(OpenCourse.getValue())){
            commodityLabel=commodityLabel.OpenCourse;
        }else if(value.equals(JingPin.getValue())){
            commodityLabel=commodityLabel.JingPin;
        }else if(value.equals(QianDao.getValue())){
            commodityLabel=commodityLabel.QianDao;
        }else if(value.equals(MianFei.getValue())){
            commodityLabel=commodityLabel.MianFei;
        }else if(value.equals(ChuanJiang.getValue())){
            commodityLabel=commodityLabel.ChuanJiang;
        }else if(value.equals(LiveCourse.getValue())){
            commodityLabel=commodityLabel.LiveCourse;
        }else if(value.equals(BroadcastingCourse.getValue())){
            commodityLabel=commodityLabel.BroadcastingCourse;
        }else if(value.equals(ReplayCourse.getValue())){
            commodityLabel=commodityLabel.ReplayCourse;
        }
		return commodityLabel;
	}

	/**
	 * A fixed-size list backed by the array from values(); elements can be replaced but not added
	 * or removed.
	 */
	public static List<CommodityLabelEnum> getEnumValues() {
		return Arrays.asList(CommodityLabelEnum.values());
	}
}
