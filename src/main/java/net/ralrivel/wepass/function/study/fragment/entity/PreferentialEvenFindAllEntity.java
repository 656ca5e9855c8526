/*
 * Describes one preferential event by its id, name, type, remark, discount, parameter and tool id,
 * plus two int states, hasGet and ruleResult. Every accessor only stores or returns a field.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import java.math.BigDecimal;

import net.ralrivel.lib.entity.CommonEntity;

public class PreferentialEvenFindAllEntity extends CommonEntity {
	private String preferentialEventId;
	private String preferentialEventName;
	private String preferentialEventType;
	private String remark;
	/**
	 * Holds the discount as an exact decimal. It is null until setDiscount runs, so calling
	 * methods on it needs a null check first.
	 */
	private BigDecimal discount;
	private String parameter;
	private String toolId;
	/**
	 * An int state whose setter applies no range check.
	 */
	private int hasGet;
	/**规则是否满足
	 0:不满足
	 1:满足*/
	private int ruleResult;
	public int getHasGet() {
		return hasGet;
	}
	public void setHasGet(int hasGet) {
		this.hasGet = hasGet;
	}
	public BigDecimal getDiscount() {
		return discount;
	}
	public void setDiscount(BigDecimal discount) {
		this.discount = discount;
	}



	public int getRuleResult() {
		return ruleResult;
	}
	/**
	 * Accepts any int; the field's comment gives meaning only to 0 and 1, and nothing here
	 * enforces that.
	 */
	public void setRuleResult(int ruleResult) {
		this.ruleResult = ruleResult;
	}
	public String getPreferentialEventType() {
		return preferentialEventType;
	}
	public void setPreferentialEventType(String preferentialEventType) {
		this.preferentialEventType = preferentialEventType;
	}
	public String getPreferentialEventName() {
		return preferentialEventName;
	}
	public void setPreferentialEventName(String preferentialEventName) {
		this.preferentialEventName = preferentialEventName;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getToolId() {
		return toolId;
	}
	public void setToolId(String toolId) {
		this.toolId = toolId;
	}
	public String getParameter() {
		return parameter;
	}
	public void setParameter(String parameter) {
		this.parameter = parameter;
	}
	public String getPreferentialEventId() {
		return preferentialEventId;
	}
	public void setPreferentialEventId(String preferentialEventId) {
		this.preferentialEventId = preferentialEventId;
	}
}
