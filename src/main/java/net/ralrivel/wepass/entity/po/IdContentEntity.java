/*
 * Set once through the constructor and exposed by no accessor, so only reflection, as in JSON
 * serialization, reads its fields.
 */
package net.ralrivel.wepass.entity.po;

/**
 * 填空题一个空的作答：id 为空的序号，content 为填写内容
 */
public class IdContentEntity {

    private String id;
    private String content;

    public IdContentEntity(String id, String content) {
        this.id = id;
        this.content = content;
    }
}
