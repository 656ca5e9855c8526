/*
 * Serializable result type with no fields, so it carries nothing beyond its type.
 */
package net.ralrivel.wepass.function.work.result;

import java.io.Serializable;

/**
 * 试卷或单题提交的返回结果，调用方只看返回码
 */
public class OtsSubmitResult implements Serializable {
    private static final long serialVersionUID = 1L;
}
