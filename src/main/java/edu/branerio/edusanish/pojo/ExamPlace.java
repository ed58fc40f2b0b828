/*
 * Holds one place's data as a serializable bean: address, city, description, a user cap, ids, a
 * name and an int status. Each accessor reads or writes one capitalized field through a parameter
 * that differs from it only in case; no value is validated.
 */
package edu.branerio.edusanish.pojo;

import java.io.Serializable;

public class ExamPlace implements Serializable{
    private String Address;
    private String City;
    private String Desc;
    /**
     * Plain int with no bound; zero or negative values are stored as given.
     */
    private int MaxUsers;
    private int PlaceID;
    private String PlaceName;
    /**
     * No set of allowed codes is defined here; any int is kept.
     */
    private int Status;
    private int TrainingID;
    public void setAddress(String address) {
        Address = address;
    }

    public String getAddress() {
        return Address;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getCity() {
        return City;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getDesc() {
        return Desc;
    }

    public void setMaxUsers(int maxUsers) {
        MaxUsers = maxUsers;
    }

    public int getMaxUsers() {
        return MaxUsers;
    }

    public void setPlaceID(int placeID) {
        PlaceID = placeID;
    }

    public int getPlaceID() {
        return PlaceID;
    }

    public void setPlaceName(String placeName) {
        PlaceName = placeName;
    }

    public String getPlaceName() {
        return PlaceName;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getStatus() {
        return Status;
    }

    public void setTrainingID(int trainingID) {
        TrainingID = trainingID;
    }

    public int getTrainingID() {
        return TrainingID;
    }
}
