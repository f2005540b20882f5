/*
 * The record the API answers to getUserData, filled by the gson converter; the screen shows its
 * toString.
 */
package com.mobile.psi.psipedidos3.conexaoRetrofit;

public class Model {

    private String name;
    private String job;
    private String id;
    private String createdAt;

    @Override
    public String toString() {
        return "name: " + name + ", job: " + job + ", id: " + id + ", createdAt: " + createdAt;
    }
}
