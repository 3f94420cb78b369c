package com.pelvelio.bangmang;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Custom permission name for JPush messages, under the app package.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.pelvelio.bangmang.permission.JPUSH_MESSAGE";
    }
}
