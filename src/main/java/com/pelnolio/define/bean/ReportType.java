/*
 * Kinds of role report carried in UserInfoBean's type field.
 */
package com.pelnolio.define.bean;

public enum ReportType {
    CREATE_ROLE, ENTER_GAME, LEVEL_UP, LOGOUT
}
