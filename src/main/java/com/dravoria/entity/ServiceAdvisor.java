package com.dravoria.entity;

/**
 * One advisor in the DATA list of /mobile/authenticate/v2/advisor/{dealerId}, read by Jackson
 * inside DealerAdvisors. Like the technician lists, each entry is {id, completeName}; unknown keys
 * are not ignored.
 */
public class ServiceAdvisor {

    private long id;

    private String completeName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCompleteName() {
        return completeName;
    }

    public void setCompleteName(String completeName) {
        this.completeName = completeName;
    }

    /**
     * The display name. The advisor field is matched against this text, so it must stay the bare
     * name.
     */
    @Override
    public String toString() {
        return completeName;
    }
}
