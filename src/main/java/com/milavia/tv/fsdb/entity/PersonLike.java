/*
 * Mutable record holding a nullable recordID and a String id; the two-argument constructor sets
 * both at once, while the empty one leaves both null for the setters.
 */
package com.milavia.tv.fsdb.entity;

/**
 * 点赞记录, keyed by the liked video's id.
 */
public class PersonLike {

    private Long recordID;
    private String id;

    public PersonLike() {
    }

    public PersonLike(Long recordID, String id) {
        this.recordID = recordID;
        this.id = id;
    }

    public Long getRecordID() {
        return recordID;
    }

    public void setRecordID(Long recordID) {
        this.recordID = recordID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
