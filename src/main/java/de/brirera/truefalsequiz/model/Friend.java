/*
 * A User with an official name that has a getter but no setter.
 */
package de.brirera.truefalsequiz.model;

public class Friend extends User {

    private String officialName;

    public String getOfficialName() {
        return officialName;
    }

}
