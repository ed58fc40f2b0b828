/*
 * Serializable pair of lists for one course, the Teachers entries and the PdfList entries; both
 * stay null until set, and each setter stores the list reference it is given.
 */
package edu.branerio.edusanish.model;

import java.io.Serializable;
import java.util.List;

/**
 * A course's teachers and handouts.
 */
public class NewTeacher implements Serializable {
    private List<Teachers> teachers;
    private List<PdfList> pdfList;

    public List<Teachers> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<Teachers> teachers) {
        this.teachers = teachers;
    }

    public List<PdfList> getPdfList() {
        return pdfList;
    }

    public void setPdfList(List<PdfList> pdfList) {
        this.pdfList = pdfList;
    }
}
