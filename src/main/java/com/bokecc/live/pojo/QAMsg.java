/*
 * Holds one question and its answer as two plain strings.
 */
package com.bokecc.live.pojo;

/**
 * 直播间的一条问答：提问与回答
 */
public class QAMsg {
    private String question;
    private String answer;
}
