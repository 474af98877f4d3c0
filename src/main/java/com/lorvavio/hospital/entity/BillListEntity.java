package com.lorvavio.hospital.entity;

/**
 * One row of the bill list (appointment/list). No caller reads a field yet.
 */
public class BillListEntity {
}
