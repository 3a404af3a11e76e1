/*
 * Serializable, cloneable holder of a school's id and name. It is carried inside Register between
 * registration steps.
 */
package com.nd.tq.association.core.school;

import java.io.Serializable;

/**
 * 学校
 */
public class School implements Serializable, Cloneable {

    private static final long serialVersionUID = -3307187566712393523L;

    private String _id;

    private String schoolName;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    /**
     * super.clone makes a field-by-field copy. The clone refers to the same String instances as
     * the source.
     */
    @Override
    public School clone() throws CloneNotSupportedException {
        return (School) super.clone();
    }
}
