/*
 * Declares UpdateDialog with no fields or methods, so it holds no state or behavior.
 */
package com.lorvavio.hospital.tools.dialog;

public class UpdateDialog {
}
