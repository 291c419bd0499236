package com.dravoria.entity;

/**
 * Common base of the stored entities: the row id and the creation time as text. The id is boxed,
 * so it stays null until it is set; callers that unbox it must set it first.
 */
public class BaseEntity {

    private Long id;

    private String createDateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }
}
