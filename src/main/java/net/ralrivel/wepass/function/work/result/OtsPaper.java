/*
 * Serializable paper whose questions are grouped into parts; each OtsPsOutputDto in psOutputDto
 * holds one part's question list.
 */
package net.ralrivel.wepass.function.work.result;

import java.io.Serializable;
import java.util.List;

/**
 * 试卷：按大题（部分）分组的题目
 */
public class OtsPaper implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<OtsPsOutputDto> psOutputDto;

    public List<OtsPsOutputDto> getPsOutputDto() {
        return psOutputDto;
    }
}
