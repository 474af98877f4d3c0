package com.lorvavio.hospital.entity;

/**
 * One row of the total income list. No caller reads a field yet.
 */
public class TotalIncomeEntity {
}
