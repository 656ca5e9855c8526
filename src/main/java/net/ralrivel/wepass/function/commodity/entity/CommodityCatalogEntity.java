/*
 * Holds one row of a commodity catalog: a commodity id, a term name, a subject id and name, a
 * network id and a list of CommFunctionEnum values. The root flag tells a term title row apart
 * from the rows under it. networkId and functionList have getters only, so nothing in this class
 * sets them.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.io.Serializable;
import java.util.List;
import net.ralrivel.wepass.dictionary.CommFunctionEnum;

public class CommodityCatalogEntity implements Serializable {
    private String commodityId;
    private String termName;
    private String subjectId;
    private String subjectName;
    private String networkId;
    private List<CommFunctionEnum> functionList;
    /** 学期标题行 */
    private boolean root;

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getTermName() {
        return termName;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getNetworkId() {
        return networkId;
    }

    /**
     * Returns the held list itself, or null when none was filled in, since the field has no
     * initializer.
     */
    public List<CommFunctionEnum> getFunctionList() {
        return functionList;
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }
}
