package com.lorvavio.hospital.entity;

/**
 * A business of the home page. No caller reads a field yet.
 */
public class HomeBusinessEntity {
}
