/*
 * Serializable with a fixed version id, so every subclass inherits both.
 */
package net.ralrivel.lib.entity;

import java.io.Serializable;

/**
 * 后台返回数据实体的公共父类；没有自己的字段，子类的字段由 Gson 按名称解析。
 * 也用作只关心返回码、不关心数据的请求的返回类型。
 */
public class CommonEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
