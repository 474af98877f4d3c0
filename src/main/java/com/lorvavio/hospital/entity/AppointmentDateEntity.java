package com.lorvavio.hospital.entity;

/**
 * One day of the appointment schedule. No caller reads a field yet.
 */
public class AppointmentDateEntity {
}
