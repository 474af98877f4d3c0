package com.lorvavio.hospital.entity;

/**
 * A step of a bill's progress. No caller reads a field yet.
 */
public class MyBillDetailsEntity {
}
