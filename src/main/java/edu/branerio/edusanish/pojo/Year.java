/*
 * Serializable pairing of a training's display name with its trainingID; the ID is a primitive
 * int, so an unset one reads as 0 rather than null.
 */
package edu.branerio.edusanish.pojo;

import java.io.Serializable;

/**
 * A training the user can join.
 */
public class Year implements Serializable {
    private String trainingName;
    private int trainingID;

    public String getTrainingName() {
        return trainingName;
    }

    public void setTrainingName(String trainingName) {
        this.trainingName = trainingName;
    }

    public int getTrainingID() {
        return trainingID;
    }

    public void setTrainingID(int trainingID) {
        this.trainingID = trainingID;
    }
}
