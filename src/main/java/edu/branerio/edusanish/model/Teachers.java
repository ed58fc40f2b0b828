/*
 * Serializable record of one teacher as three private strings, tname, resume_ and trait, each
 * behind a getter and setter named after the field; nothing is set at construction, so unset
 * fields read as null.
 */
package edu.branerio.edusanish.model;

import java.io.Serializable;

/**
 * A teacher: name, resume and teaching traits.
 */
public class Teachers implements Serializable {
    private String tname;
    private String resume_;
    private String trait;

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getResume_() {
        return resume_;
    }

    public void setResume_(String resume_) {
        this.resume_ = resume_;
    }

    public String getTrait() {
        return trait;
    }

    public void setTrait(String trait) {
        this.trait = trait;
    }
}
