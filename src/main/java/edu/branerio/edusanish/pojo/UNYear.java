/*
 * Serializable answer holding a status code and the list of Year entries; both stay null until
 * set, so a missing list is not the same as an empty one.
 */
package edu.branerio.edusanish.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * The trainings a user has no order for yet.
 */
public class UNYear implements Serializable {
    private String code;
    private List<Year> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<Year> getData() {
        return data;
    }

    public void setData(List<Year> data) {
        this.data = data;
    }
}
