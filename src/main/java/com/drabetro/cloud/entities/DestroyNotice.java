/*
 * Gson model holding only the destroy_notice text of an answer.
 */
package com.drabetro.cloud.entities;

public class DestroyNotice {
    private String destroy_notice;

    public String getDestroy_notice() { return destroy_notice; }
}
