/*
 * The kinds of login; only a default one exists.
 */
package com.drabetro.cloud.listener;

public enum LoginType {
    DEFAULT_TYPE
}
