/*
 * One quiz ranking row; rank, name and score are all strings that MyQAListViewAdapter shows as
 * they are.
 */
package com.bokecc.live.pojo;

/**
 * 随堂考排名中的一名学员
 */
public class MyRank {
    private String rank;
    private String userName;
    private String score;

    public String getRank() {
        return rank;
    }

    public String getUserName() {
        return userName;
    }

    public String getScore() {
        return score;
    }
}
