package com.lorvavio.hospital.entity;

/**
 * One bookable time of the appointment schedule. No caller reads a field yet.
 */
public class AppointmentTimeEntity {
}
