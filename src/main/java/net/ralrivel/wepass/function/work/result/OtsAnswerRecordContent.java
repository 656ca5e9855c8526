/*
 * Serializable submitted answer of one question. pairList nests objects of this same type, one per
 * blank, each naming its blank in id. The class has no setters or initializers, so any field the
 * source omits stays null.
 */
package net.ralrivel.wepass.function.work.result;

import java.io.Serializable;
import java.util.List;

/**
 * 已提交的答案：id / idList / content，填空题的每个空是 pairList 中的一项（id 为空号）
 */
public class OtsAnswerRecordContent implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private List<String> idList;
    private String content;
    private List<OtsAnswerRecordContent> pairList;

    public String getId() {
        return id;
    }

    public List<String> getIdList() {
        return idList;
    }

    public String getContent() {
        return content;
    }

    public List<OtsAnswerRecordContent> getPairList() {
        return pairList;
    }
}
